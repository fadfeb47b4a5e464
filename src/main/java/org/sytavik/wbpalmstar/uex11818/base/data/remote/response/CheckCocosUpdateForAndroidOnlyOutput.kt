package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

/** The Cocos games bundle's ver.json: the bundle version to download. */
class CheckCocosUpdateForAndroidOnlyOutput {
    var version: String? = null
    var url: String? = null
}
