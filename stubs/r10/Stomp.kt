// Joins the obfuscated names of the STOMP client's DTOs (ua.naiksoftware.stomp.dto) to the
// stand-in in stubs/ua: a_2 = LifecycleEvent, b_2 = StompHeader, c_2 = StompMessage.
package r10

typealias a_2 = ua.naiksoftware.stomp.dto.LifecycleEvent
typealias b_2 = ua.naiksoftware.stomp.dto.StompHeader
typealias c_2 = ua.naiksoftware.stomp.dto.StompMessage
