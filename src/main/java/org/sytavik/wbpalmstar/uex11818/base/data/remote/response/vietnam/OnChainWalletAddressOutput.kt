/*
 * Response body holding one nullable string t beside the fields inherited from BaseOutput.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput

@JsonClass(generateAdapter = true)
class OnChainWalletAddressOutput : BaseOutput() {
    var t: String? = null
}
