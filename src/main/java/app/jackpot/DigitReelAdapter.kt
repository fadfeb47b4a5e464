/*
 * Supplies an endless digit strip for one reel: every position maps to "0"–"9" in a repeating
 * cycle, so scrolling to any position shows that position's last digit. Each view holder gets its
 * own BaseJackpotView created by reflection. The jackpot type decides which create and bind
 * methods that view uses.
 */
package app.jackpot

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.NavRoutes
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotType

class DigitReelAdapter(
    private val reelIndex: Int,
    val type: JackpotType) : RecyclerView.Adapter<DigitReelAdapter.DigitViewHolder>() {
    private val digits = (0..9).map { it.toString() } // 0-9循环

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): DigitViewHolder {
        // This needs a public no-argument constructor and a BaseJackpotView subtype; otherwise it
        // throws.
        val jackpot = NavRoutes.jackpotNumManager.getConstructor().newInstance() as BaseJackpotView
        jackpot.jackpotType = type
        return DigitViewHolder(parent, jackpot)
    }

    override fun onBindViewHolder(holder: DigitViewHolder, position: Int) {
        // Position 23 binds "3"; the modulo keeps the strip cycling through the ten digits.
        holder.bind(digits[position % 10])
    }

    override fun getItemCount(): Int = Int.MAX_VALUE // 无限滚动模拟

    inner class DigitViewHolder(parent: ViewGroup, private val jackpotManager: BaseJackpotView) : RecyclerView.ViewHolder(
        when(type) {
            JackpotType.THIRD_GAME_ACEWIN_NORMAL,
            JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> {
                jackpotManager.inflateView(parent, reelIndex)
            }
            else -> {
                jackpotManager.createView(parent, reelIndex)
            }
        }
    ) {
        /**
         * data 数字
         */
        fun bind(data: String) {
            when(type) {
                JackpotType.THIRD_GAME_ACEWIN_NORMAL,
                JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> {
                    jackpotManager.loadJackpotIcon(data)
                }
                else -> {
                    jackpotManager.showJackpot(data)
                }
            }
        }
    }
}
