// Joins the obfuscated name of the STOMP client (ua.naiksoftware.stomp.StompClient) to the stand-in in stubs/ua.
package q10

typealias x = ua.naiksoftware.stomp.StompClient
