package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/**
 * The answer to a submitted deposit ("/api/front/userrech/add", "/api/front/userrech/saveCrypto").
 */
class RechargeAddOutput : BaseOutput() {

    /** The answer's own message and code, for showing a refused deposit. */
    val errorOutput: ErrorOutput
        get() = ErrorOutput(msg, code)
}
