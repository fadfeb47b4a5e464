/*
 * Parses a list of BankList rows, each an account with its owner, type, bank, account number and
 * add time.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserUwListOutput.BankList

@JsonClass(generateAdapter = true)
class UserUwListOutput : BaseOutput() {
    var rows: MutableList<BankList>? = null

    @JsonClass(generateAdapter = true)
    class BankList {
        /**
         * id and userId arrive as text here.
         */
        var id: String? = null
        var userId: String? = null
        var userName: String? = null
        var uwType: String? = null
        var bankName: String? = null
        var subAddress: String? = null
        var accountNo: String? = null
        var addTime: String? = null
        /**
         * isSelected keeps false when absent; isOpenEye stays null, so treat null apart from
         * false.
         */
        var isSelected: Boolean = false
        var defaultStatus: Int? = null
        var isOpenEye: Boolean? = null
        var revealAccount: String? = null
    }
}
