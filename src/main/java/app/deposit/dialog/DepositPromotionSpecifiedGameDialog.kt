/*
 * Builds its whole view in code as one vertical column: a title line, a heading, one line per
 * prize that has a config, and a close line. The two setters must be called before the view is
 * created, because onCreateView reads the fields only once.
 */
package app.deposit.dialog

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import res.R

/**
 * The games a deposit promotion counts (the deposit bonus picker's details link): the activity's
 * name with the section it was opened from, then each prize's game firm and games.
 */
class DepositPromotionSpecifiedGameDialog : DialogFragment() {

    private var rechAct: RechargeConfigOutput.RechAct? = null
    private var suffix: String = ""

    fun setRechAct(act: RechargeConfigOutput.RechAct?) { rechAct = act }

    fun setSuffix(realSubTitle: String?) { suffix = realSubTitle ?: "" }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Converts 16 dp to pixels, e.g. 48 px at density 3.
        val pad = (16 * context.resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(pad, pad, pad, pad)
            addView(TextView(context).apply {
                // Empty parts are dropped, so the " - " separator appears only between a non-empty
                // name and a non-empty suffix.
                text = listOf(rechAct?.activityName ?: "", suffix).filter { it.isNotEmpty() }.joinToString(" - ")
                textSize = 16f
            })
            addView(TextView(context).apply { text = context.getString(R.string.deposit_promotion_games) })
            rechAct?.prizeList?.forEach { prize ->
                val config = prize.config ?: return@forEach
                // Falls back from the configured firm name to the raw firm code, then to empty
                // text.
                val firm = GameConfigManager.zenvoDexData?.gameFirmMap?.get(config.firmCode)?.firmName ?: config.firmCode ?: ""
                // Keeps that firm's games whose numeric id, as text, is in the prize's id list. A
                // null id list matches no games.
                val games = GameConfigManager.zenvoDexData?.thirdDictMap?.get(config.firmCode)
                    ?.filter { config.gameIdList?.contains(it.id.toString()) == true }
                    ?.mapNotNull { it.gameName }.orEmpty()
                // The line holds the firm first, followed by its game names.
                addView(TextView(context).apply { text = (listOf(firm) + games).joinToString(", ") })
            }
            addView(TextView(context).apply {
                text = context.getString(R.string.deposit_close)
                setPadding(0, pad, 0, 0)
                setOnClickListener { dismiss() }
            })
        }
    }
}
