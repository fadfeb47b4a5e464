/*
 * Adapts a mutable list of RechAct entries for a RecyclerView, using an activity-row holder and a
 * footer holder. The footer holder sets up its nested vertical list, shows or hides an info button
 * based on the act's bet-money text and prize list, and switches its header between a time-limited
 * layout and an expandable one. When it expands with animation, the footer reports its adapter
 * position and current height to the listener. Host code plugs in through the listener and the two
 * prize lambdas.
 */
package app.recharge2

import android.graphics.Color
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRechActBinding
import app.binding.ItemRechFooterBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.setConstraintsPadding
import app.util.hideView
import app.util.showView
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechAct

class RechargeAdapter(
    private val horizontalPadding: Int,
    private val itemHeight: Int,
    private val itemHeight2: Int,
    private val items: MutableList<RechAct>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    interface RechargeActionListener {
        fun onDepositClick(act: RechAct, position: Int)
        fun onRechargeClicked(act: RechAct, position: Int)
        fun onPrizeClick(act: RechAct, position: Int)
        fun onActCodeClicked(act: RechAct, rechActCode: String)
        /**
         * Called from setExpanded only when its flag is true, with the footer's
         * bindingAdapterPosition, which is NO_POSITION (-1) if the holder is not bound.
         */
        fun onRangeChanged(position: Int, height: Int)
    }

    private var selectedPosition: Int = 0
    private var expanded: Boolean = false

    var listener: RechargeActionListener? = null

    var onPrizeSelected: ((RechAct, String) -> Unit)? = null
    var onPrizeClaimed: ((RechAct, String) -> Unit)? = null
    var title: String = ""

    inner class FooterViewHolder(val binding: ItemRechFooterBinding)
        : RecyclerView.ViewHolder(binding.root) {
        private var footnoteText: String? = null
        private var subtitleText: String? = null
        private var iconResId: Int = 0
        private var titleText: String? = null
        private var buttonText: String? = null

        /**
         * Each call replaces the layout manager. The three paddings are computed the same way from
         * 8 times the density.
         */
        fun setupRecyclerView(binding: ItemRechFooterBinding) {
            // 8dp 转 px，结果在 (0, 1) 之间时按 1px 计
            val sidePx = DensityUtils.getDensity() * 8f
            // A positive value below one pixel is raised to 1 before rounding: a density of 0.1
            // gives 0.8, so 1px; a density of 2.0 gives 16px.
            val sidePadding = (if (sidePx > 0f && sidePx < 1f) 1f else sidePx).roundToInt()
            val topPx = DensityUtils.getDensity() * 8f
            val topPadding = (if (topPx > 0f && topPx < 1f) 1f else topPx).roundToInt()
            val endPx = 8f * DensityUtils.getDensity()
            val endPadding = (if (endPx > 0f && endPx < 1f) 1f else endPx).roundToInt()

            // 设置 padding，底部为 0
            binding.recyclerView.setConstraintsPadding(sidePadding, topPadding, endPadding, 0)

            // 设置 LayoutManager
            binding.recyclerView.layoutManager = LinearLayoutManager(binding.recyclerView.context, LinearLayoutManager.VERTICAL, false)

            // 添加间距装饰器（只添加一次）
            if (binding.recyclerView.itemDecorationCount == 0) {
                binding.recyclerView.addItemDecoration(TopBottomGridSpacingDecoration())
            }

        }

        /**
         * With a null act, both checks see null, so the layout is hidden. If the prize list is
         * non-empty and the early return is not taken, visibility is left as it was, so a recycled
         * holder keeps its previous state.
         */
        fun updateInfoButton(binding: ItemRechFooterBinding, act: RechAct?) {
            val conditionText = act?.betMoneySettings(itemView.context)
            if (!conditionText.isNullOrEmpty()) {
                if (AppConfigManager.isEnableNewWithdrawCheck) {
                    if (AppConfigManager.isEnableNewWithdrawCheck) {
                        binding.rlInfoButtonLayout.showView()
                    }
                    return
                }
            }
            if (act?.prizeList.isNullOrEmpty()) {
                binding.rlInfoButtonLayout.hideView()
            }


        }

        /**
         * The flag serves as both the expanded state and the animate switch. The listener gets
         * itemView.height before any visibility below changes.
         */
        fun setExpanded(anim: Boolean) {
            val binding = this@FooterViewHolder.binding
            val adapter = this@RechargeAdapter
            if (anim) {
                adapter.listener?.onRangeChanged(bindingAdapterPosition, itemView.height)
            }
            val showTimeLimited = adapter.isTimeLimitedOf()
            if (showTimeLimited) {
                // In the time-limited layout the query icon replaces the info button, and the
                // header's selected state follows the flag.
                binding.rlInfoButtonLayout.visibility = View.GONE
                binding.ivQueryInfoButton.visibility = View.VISIBLE
                binding.tvInfoButton.visibility = View.GONE
                binding.headerIcon.isSelected = anim
                binding.headerTitle.isSelected = anim
                binding.headerLayout.setBackgroundColor(Color.TRANSPARENT)
                binding.rlDepositDiscountDetailInfoLayout.visibility = if (anim) View.VISIBLE else View.VISIBLE
            } else {
                binding.rlInfoButtonLayout.visibility = View.VISIBLE
                binding.ivQueryInfoButton.visibility = View.GONE

                // In the expandable layout the detail section is shown only while the flag is
                // true, and the arrow is flipped or reset to match.
                if (anim) adapter.flipArrow(binding.ivArrow) else adapter.resetArrow(binding.ivArrow)
                binding.tvInfoButton.visibility = View.VISIBLE
                binding.tvInfoButton.text = binding.root.context.getString(StringRes.info_button)
                binding.rlDepositDiscountDetailInfoLayout.visibility = if (anim) View.VISIBLE else View.GONE
            }
        }



    }


    inner class ActViewHolder(val binding: ItemRechActBinding)
        : RecyclerView.ViewHolder(binding.root) {
        private var amountText: String? = null
        private var awardText: String? = null
        private var rewardTitle: String? = null
        private var betMoneyText: String? = null
        /**
         * Starts as NO_POSITION until code outside this holder assigns a real position.
         */
        var boundPosition: Int = RecyclerView.NO_POSITION

    }

}
