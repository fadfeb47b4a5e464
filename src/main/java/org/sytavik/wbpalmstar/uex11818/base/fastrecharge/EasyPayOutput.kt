package org.sytavik.wbpalmstar.uex11818.base.fastrecharge

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BaseOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput

/**
 * The quick-deposit setting ("/api/front/rechcfg/easypay"): the recharge channels offered in the
 * quick-deposit entry. No channel means no quick deposit.
 */
class EasyPayOutput(
    var t: Data? = null
) : BaseOutput() {

    class Data(
        var rechCfgs: List<RechargeConfigOutput.RechConfig>? = null
    )
}
