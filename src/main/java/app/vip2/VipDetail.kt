/*
 * Describes one VIP detail card: icon resource, title, texts and an optional bullet list.
 */
package app.vip2

data class VipDetail(
    val icon: Int,
    val title: String,
    val mainContent: String = "",
    val subContent: String = "",
    val listContent: List<String> = mutableListOf(),
)
