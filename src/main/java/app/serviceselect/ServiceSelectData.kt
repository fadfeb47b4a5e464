/*
 * Holds one selectable customer service entry: a display name and its target URL.
 */
package app.serviceselect

data class ServiceSelectData(val name: String, val serviceUrl: String)
