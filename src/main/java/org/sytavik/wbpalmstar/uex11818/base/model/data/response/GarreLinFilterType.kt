/*
 * Chooses the filter tab a record appears under from its status code; each tab holds a label
 * resource and a code.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import app.constants.StringRes

enum class GarreLinFilterType(val stringResId: Int, val code: Int) {
    ALL(StringRes.filterAll, 0),
    VOUCHER(StringRes.filterVoucher, 1),
    TOKEN(StringRes.filterToken, 3);

    companion object {
        /**
         * Status 2 has no entry and maps to VOUCHER; other codes match an entry's code, so 0 gives
         * ALL and 3 gives TOKEN, while null or unknown codes return null.
         */
        fun fromStatusCode(code: Int?): GarreLinFilterType? = when (code) {
            // status 2 is shown under the voucher filter
            2 -> VOUCHER
            else -> GarreLinFilterType.entries.associateBy { it.code }[code]
        }
    }
}
