package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** The platform's maintain.json: maintainStatus "1" while the platform is under maintenance. */
class MaintainOutput {
    var maintainStatus: String? = null
    var maintainInfo: String? = null
}
