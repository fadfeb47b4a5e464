/*
 * Wraps an optional mutable list of ProductRedeem rows in a BaseOutput response.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
data class ProductRedeemOutput(
    var rows: MutableList<ProductRedeem>? = null
) : BaseOutput()
