package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

/** The visit data the app reports (device, channel, source), by their keys. */
class VisitorDataInput {
    var deviceSn: String? = null
    var channel: String? = null
    var source: String? = null
}
