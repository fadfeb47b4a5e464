/*
 * rows is a non-null ArrayList of type and name pairs; it stays empty when the answer omits rows.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class UserBillOutput : BaseOutput() {
    var rows: ArrayList<UserBillOutput.Data> = arrayListOf()

    @JsonClass(generateAdapter = true)
    class Data {
        var type: Int? = null
        var name: String? = null
    }
}
