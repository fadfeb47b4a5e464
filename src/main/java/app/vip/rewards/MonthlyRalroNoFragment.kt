/*
 * Shows the monthly VIP award records from the activity-scoped VipViewModel in a list, or a
 * no-data image and hint when there are none. bindViews first lays out the no-data views, then
 * calls bindMonthlyAwards. That method reads awardListData, moves the current record to the front
 * with CurrentFirstComparator, keeps at most three records and hands them to an AwardAdapter.
 * Tapping an award calls the shared view model's applyAward.
 */
package app.vip.rewards

import adapter.AwardAdapter
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import app.constants.StringRes
import app.binding.VipReceiveRewardsBinding
import delegate.ViewBindingProperty
import app.chat.DensityUtils
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.coroutine.ViewLayoutUtils
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipAwardData
import app.viewmodel.AppViewModelFactory
import app.vip3.VipViewModel

class MonthlyRalroNoFragment : BaseBindingFragment<VipReceiveRewardsBinding>() {

    // Scoped to the host activity
    private val vipViewModel: VipViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, VipViewModel>> { factory ->
        ViewBindingProperty<Fragment, VipViewModel> { _: Fragment -> ViewModelProvider(requireActivity(), factory)[VipViewModel::class.java] }
    }

    override val binding: VipReceiveRewardsBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, VipReceiveRewardsBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun VipReceiveRewardsBinding.bindViews() {
        // The top margin is a base of 136 scaled by DensityUtils.getDensity(), so a factor of 2.0
        // gives 272 px.
        val noDataTopPx = 136 * DensityUtils.getDensity()
        // A positive size below one pixel is rounded up to one pixel
        ViewLayoutUtils.setMargins(binding.ivNoData, 0, MathUtils.roundToInt(if (noDataTopPx > 0f && noDataTopPx < 1f) 1f else noDataTopPx), 0, 0)
        binding.tvNoData.apply {
            val textTopPx = 12 * DensityUtils.getDensity()
            ViewLayoutUtils.setMargins(this, 0, MathUtils.roundToInt(if (textTopPx > 0f && textTopPx < 1f) 1f else textTopPx), 0, 0)
            // COMPLEX_UNIT_PX takes the value as raw pixels, so the 14 is scaled here by the same
            // factor as the margins rather than by the system.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getDensity())
            text = getString(StringRes.noRewardsHint)
        }
        // The list is bound after the no-data views are laid out, so those views already have
        // their margins whichever branch shows them.
        bindMonthlyAwards(binding)
    }

    /**
     * This is public and can be called again: each call builds a new layout manager and adapter
     * from the current awardListData.
     */
    fun bindMonthlyAwards(binding: VipReceiveRewardsBinding) {
        val awardListData = vipViewModel.awardListData
        // The sort is stable, so for a, b (current), c, d the result is b, a, c, d, which is then
        // cut to b, a, c.
        val monthlyList = awardListData?.monthlyAwardRecord?.sortedWith(CurrentFirstComparator())?.let {
            if (it.size > 3) it.take(3) else it
        }
        // A null awardListData, a null record list and an empty list all end here, showing only
        // the no-data image and text.
        if (monthlyList.isNullOrEmpty()) {
            binding.rvAwards.visibility = View.GONE
            binding.ivNoData.visibility = View.VISIBLE
            binding.tvNoData.visibility = View.VISIBLE
        } else {
            binding.ivNoData.visibility = View.GONE
            binding.tvNoData.visibility = View.GONE
            binding.rvAwards.apply {
                visibility = View.VISIBLE
                layoutManager = LinearLayoutManager(binding.root.context)
                val adapter = AwardAdapter()
                adapter.setOnAwardClickListener(object : AwardAdapter.OnAwardClickListener {
                    override fun onAwardClick(data: VipAwardData) {
                        // The award id is passed to the view model as a string.
                        vipViewModel.applyAward(data.id.toString())
                    }
                })
                adapter.setData(monthlyList, AwardAdapter.Companion.Default)
                setAdapter(adapter)
            }
        }
    }

    // Puts the current award first
    inner class CurrentFirstComparator : Comparator<VipAwardData?> {
        /**
         * Returns -1 whenever the first item is current, so that item sorts ahead; two items that
         * are not current compare equal and keep their order.
         */
        override fun compare(aData: VipAwardData?, bData: VipAwardData?): Int {
            return if (aData?.current == true) -1 else if (bData?.current == true) 1 else 0
        }
    }
}
