/*
 * Shows a static promotion explanation whose text is filled with two money amounts. onViewCreated
 * scales two fixed base values through AppConfigManager's money magnification, floors them,
 * formats them as currency and places them in a format string with the configured currency.
 * applySkin sets the accent text colour on the two highlighted labels. The layout comes from a
 * binding property, so onCreateView only returns its root.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.promotion_instructions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import hv.PromotionRepository
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

// 推廣說明
class PromotionInstructionsFragment : op.BaseFragment() {

    private val binding: app.binding.FragmentPromotionInstructionsBinding by px.ViewBindingProperty {
        fragment.ViewBindingHelper.createFragmentBinding(
            this,
            app.binding.FragmentPromotionInstructionsBinding::class.java,
            null,
            false,
            fragment.BindingMode.INFLATE
        )
    }
    /**
     * This is set only through newInstance; an instance made with the plain constructor keeps
     * null.
     */
    private var repository: PromotionRepository? = null

    companion object {
        fun newInstance(repository: PromotionRepository): PromotionInstructionsFragment =
            PromotionInstructionsFragment().apply { this.repository = repository }
    }

    override fun applySkin(skinStyle: String) {
        super.applySkin(skinStyle)
        // Unlike the activity's toolbar, the style is not lowercased here, so "Dark" asks for
        // "skinAccentDark".
        app.coroutine.ResourceUtils.setTextColorRes(
            binding.memberPopularizeEarnReturn,
            "skinAccent${skinStyle}"
        )
        app.coroutine.ResourceUtils.setTextColorRes(
            binding.memberPopularizeOpenAccount,
            "skinAccent${skinStyle}"
        )

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each amount is scaled by the current money magnification, floored, then formatted; the
        // second one does the same with 2000.
        val formattedAmount = app.util.CurrencyFormatter.formatAmount(
            app.util.NumberFormatUtil.formatFloorValue(AppConfigManager.getCurrentMoneyMagnification(100000))
        )
        val formattedSubordinateAmount = app.util.CurrencyFormatter.formatAmount(
            app.util.NumberFormatUtil.formatFloorValue(AppConfigManager.getCurrentMoneyMagnification(2000))
        )

        // The format arguments run amount, currency, subordinate amount, currency, so the string
        // resource's placeholders must follow that order.
        binding.memberPopularizeDesc.text = getString(
            app.constants.StringRes.memberPopularizeDescFormat,
            formattedAmount,
            AppConfigManager.currency,
            formattedSubordinateAmount,
            AppConfigManager.currency
        )
    }

}
