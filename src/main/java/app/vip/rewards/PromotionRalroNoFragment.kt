/*
 * Shows the promotion VIP awards from the activity-scoped VipViewModel in a list sorted by VIP
 * level, or a no-data image and hint when there are none. bindViews sets margins and text size on
 * the no-data views, then calls bindPromotionAwards. That method sorts promotionAwardList with
 * VipLevelComparator, keeps all of it and binds it to a PromotionAwardAdapter. A tapped award goes
 * to the same view model's applyAward.
 */
package app.vip.rewards

import adapter.PromotionAwardAdapter
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import comparison.ComparisonUtils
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

class PromotionRalroNoFragment : BaseBindingFragment<VipReceiveRewardsBinding>() {

    // Scoped to the host activity
    private val vipViewModel: VipViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, VipViewModel>> { factory ->
        ViewBindingProperty<Fragment, VipViewModel> { _: Fragment -> ViewModelProvider(requireActivity(), factory)[VipViewModel::class.java] }
    }

    override val binding: VipReceiveRewardsBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, VipReceiveRewardsBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun VipReceiveRewardsBinding.bindViews() {
        // The base of 136 is scaled by DensityUtils.getDensity(); a factor of 3.0 gives a 408 px
        // top margin.
        val noDataTopPx = 136 * DensityUtils.getDensity()
        // A positive size below one pixel is rounded up to one pixel
        ViewLayoutUtils.setMargins(binding.ivNoData, 0, MathUtils.roundToInt(if (noDataTopPx > 0f && noDataTopPx < 1f) 1f else noDataTopPx), 0, 0)
        binding.tvNoData.apply {
            val textTopPx = 12 * DensityUtils.getDensity()
            ViewLayoutUtils.setMargins(this, 0, MathUtils.roundToInt(if (textTopPx > 0f && textTopPx < 1f) 1f else textTopPx), 0, 0)
            // The size is set in pixels, so 14 is scaled by the same factor as the margins and no
            // other scaling is applied.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getDensity())
            text = getString(StringRes.noRewardsHint)
        }
        bindPromotionAwards(binding)
    }

    /**
     * Unlike the monthly list, this one is not capped: every promotion award is shown after
     * sorting.
     */
    private fun bindPromotionAwards(binding: VipReceiveRewardsBinding) {
        val awardListData = vipViewModel.awardListData
        val promotionList = awardListData?.promotionAwardList?.sortedWith(VipLevelComparator())
        // Both a missing awardListData and a null or empty promotionAwardList show the no-data
        // views and hide the list.
        if (promotionList.isNullOrEmpty()) {
            binding.rvAwards.visibility = View.GONE
            binding.ivNoData.visibility = View.VISIBLE
            binding.tvNoData.visibility = View.VISIBLE
        } else {
            binding.ivNoData.visibility = View.GONE
            binding.tvNoData.visibility = View.GONE
            binding.rvAwards.apply {
                visibility = View.VISIBLE
                // A new layout manager and adapter replace any earlier ones each time this runs.
                layoutManager = LinearLayoutManager(binding.root.context)
                val adapter = PromotionAwardAdapter()
                adapter.setOnAwardClickListener(object : PromotionAwardAdapter.OnAwardClickListener {
                    override fun onAwardClick(data: VipAwardData) {
                        // The award id is sent as a string to the view model, which is shared
                        // across the host activity.
                        vipViewModel.applyAward(data.id.toString())
                    }
                })
                adapter.setData(promotionList)
                setAdapter(adapter)
            }
        }
    }

    class VipLevelComparator : Comparator<VipAwardData> {
        override fun compare(aData: VipAwardData, bData: VipAwardData): Int {
            // The arguments are swapped, so levels 1, 3, 2 come out as 3, 2, 1.
            return ComparisonUtils.compareValues(bData.vipLevel, aData.vipLevel) //设置vip等级降序
        }
    }

}
