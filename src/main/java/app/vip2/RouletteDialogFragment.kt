package app.vip2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import res.R

/**
 * The lottery side of the VIP growth bonus (VipGrowthBonusFragment's right tab): for each lottery
 * category of the member's VIP data, its makers and the growth bonus each gives.
 */
class RouletteDialogFragment : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        LinearLayout(inflater.context).apply {
            orientation = LinearLayout.VERTICAL
            val lottery = UserDataManager.vipData?.zenvoDexAdditionList.orEmpty()
                .filter { it.code.orEmpty().contains("LOTTERY", ignoreCase = true) }
            if (lottery.isEmpty()) addView(TextView(context).apply { setText(R.string.vip_rewards_empty) })
            for (addition in lottery) {
                addView(TextView(context).apply { text = addition.name })
                for (firm in addition.gameFirmList.orEmpty()) {
                    addView(TextView(context).apply { text = "${firm.firmName.orEmpty()}  ${firm.addition.orEmpty()}" })
                }
            }
        }
}
