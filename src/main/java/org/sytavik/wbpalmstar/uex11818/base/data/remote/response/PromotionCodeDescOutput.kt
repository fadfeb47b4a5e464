/*
 * Decoded in BaseResponseData's shape; t carries the text, or null when omitted.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData

/** The promo-code activity's description. */
class PromotionCodeDescOutput : BaseResponseData() {
    var t: String? = null
}
