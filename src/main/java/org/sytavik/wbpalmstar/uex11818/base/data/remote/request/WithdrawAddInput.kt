package org.sytavik.wbpalmstar.uex11818.base.data.remote.request

/**
 * The body of a new withdrawal (/api/front/userwithdraw/add), sent as a map of string values.
 */
class WithdrawAddInput {
    var bodyParams: Map<String, String?> = hashMapOf()
}
