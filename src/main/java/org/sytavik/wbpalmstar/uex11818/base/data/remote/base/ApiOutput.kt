package org.sytavik.wbpalmstar.uex11818.base.data.remote.base

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** A server answer whose payload t is of the type the call names. */
open class ApiOutput<T> : BaseResponseData() {
    var t: T? = null
}
