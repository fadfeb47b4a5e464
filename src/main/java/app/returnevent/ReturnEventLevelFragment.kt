package app.returnevent

import android.view.View
import app.binding.ReturnEventLevelBinding
import app.util.CurrencyFormatter
import by.kirich1409.viewbindingdelegate.CreateMethod
import com.bumptech.glide.Glide
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import px.viewBinding

/**
 * The level progress of the return event screen outside the ph theme: the current and next
 * level, the valid bet against the bet that reaches the next level, and a bar filled to that
 * share (full once the top level is reached).
 */
class ReturnEventLevelFragment : BaseReturnEventFragment<ReturnEventLevelBinding>() {

    override val binding: ReturnEventLevelBinding by viewBinding(CreateMethod.INFLATE)

    /** Set by onIdsSelected; onNumbersSelected fills the bar when it is true. */
    private var maxReached = false

    override fun onIdsSelected(idOne: String, idTwo: String) {
        val current = idOne.toIntOrNull() ?: 1
        val max = idTwo.toIntOrNull() ?: 1
        maxReached = current >= max
        if (maxReached) {
            binding.groupDistanceBetAmount.visibility = View.GONE
            binding.tvLevelReach.visibility = View.VISIBLE
            binding.tvCurrentLevel.text = "LV." + current
            binding.tvNextLevel.text = "LV." + max
        } else {
            binding.groupDistanceBetAmount.visibility = View.VISIBLE
            binding.tvLevelReach.visibility = View.GONE
            binding.tvCurrentLevel.text = "LV." + current
            binding.tvNextLevel.text = "LV." + (current + 1)
        }
    }

    override fun onNumbersSelected(betType: String, betAmount: String) {
        binding.tvBetAmount.text = CurrencyFormatter.formatNumericString(betType) + " / " +
                CurrencyFormatter.formatNumericString(betAmount)

        // Drawable level on the 0..10000 scale, at least 100 so the bar always shows a start.
        val level = if (maxReached) {
            10000
        } else {
            ((betType.toDouble() / betAmount.toDouble()) * 10000).toInt().coerceAtLeast(100)
        }
        Glide.with(binding.ivProgress)
            .asBitmap()
            .load(OnlineResourceManager.staticReturnEvent("ic_progress"))
            .into(ReturnEventLevelFragment2.BackgroundTarget(binding.ivProgress, level))
    }
}
