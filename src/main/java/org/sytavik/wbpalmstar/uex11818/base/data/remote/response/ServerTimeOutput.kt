package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** The server's clock: t is its time in epoch milliseconds. */
class ServerTimeOutput : BaseOutput() {
    var t: Long? = null
}
