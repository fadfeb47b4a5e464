package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

/**
 * The form of opening a chat red packet ("/chat/getLuckyBag.do"). The fields are kept in keyValuePair, the form fields that are sent.
 */
class LuckyBagInput {
    val keyValuePair = HashMap<String, String?>()
}
