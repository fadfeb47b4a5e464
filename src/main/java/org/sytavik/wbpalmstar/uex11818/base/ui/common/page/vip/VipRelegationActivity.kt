package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip

import android.os.Bundle
import android.widget.TextView
import app.base2.RedEnvelopeRainActivity
import delegate.ActivityBindingDelegate
import format.asDisplayCurrency
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityVipRelegationBinding
import res.R

/**
 * The VIP relegation rules (VipActivity opens it when relegation is on): for each level in use,
 * the growth a member must reach to keep it, from the VIP data the member's page loaded.
 */
class VipRelegationActivity : RedEnvelopeRainActivity() {

    val binding: ActivityVipRelegationBinding by ActivityBindingDelegate {
        ActivityVipRelegationBinding.inflate(layoutInflater)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.ivBack.setOnClickListener { finish() }
        val levels = UserDataManager.vipData?.vipPrivilegeList.orEmpty()
            .filterNot { it.vipId == "0" || it.status != "1" }
            .sortedBy { it.vipId.toLong() }
        for (level in levels) {
            binding.llRules.addView(TextView(this).apply {
                text = getString(
                    R.string.vip_relegation_rule,
                    level.vipId,
                    (level.relegationRequireValue ?: "0").asDisplayCurrency(trimZeros = false)
                )
            })
        }
    }
}
