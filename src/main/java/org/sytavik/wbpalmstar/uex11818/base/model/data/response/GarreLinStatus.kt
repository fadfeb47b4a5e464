/*
 * Maps the free-spin status codes 0, 1 and 3 to enum entries, each carrying a string resource id.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import app.constants.StringRes

enum class GarreLinStatus(
    val stringResId: Int,
    val code: Int
) {
    UNUSED(StringRes.free_spin_unused, 0),
    USED(StringRes.free_spin_used, 1),
    EXPIRED(StringRes.free_spin_expired, 3);

    companion object {
        fun fromStatusCode(code: Int?): GarreLinStatus? {
            // Builds the code map anew on each call, so fromStatusCode(3) returns EXPIRED, while
            // fromStatusCode(2) or null returns null.
            return GarreLinStatus.entries.associateBy { it.code }[code]
        }
    }
}
