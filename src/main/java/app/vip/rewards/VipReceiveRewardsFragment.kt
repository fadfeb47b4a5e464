/*
 * Lists a user's weekly award records from a VIP view model shared at activity scope, or shows an
 * empty-state image and message when there are none. setupViews first sizes the empty-state views
 * and then calls showAwardList. showAwardList puts the current award first, keeps at most eight
 * records and hands them to an AwardAdapter. A tap on a row asks the view model to apply that
 * award by its id.
 */
package ralrono

import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import adapter.AwardAdapter
import app.binding.VipReceiveRewardsBinding
import delegate.ViewBindingProperty
import app.chat.DensityUtils
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.coroutine.ViewLayoutUtils
import math.MathUtils
import app.vip3.VipViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipAwardData
import resources.R
import app.viewmodel.AppViewModelFactory

class VipReceiveRewardsFragment : BaseBindingFragment<VipReceiveRewardsBinding>() {
    /**
     * Built with the hosting activity's ViewModelProvider, so this instance is shared with other
     * components that use the same activity and factory.
     */
    private val vipViewModel: VipViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, VipViewModel>> { factory ->
        ViewBindingProperty<Fragment, VipViewModel> { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[VipViewModel::class.java]
        }
    }

    override val binding: VipReceiveRewardsBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflateBinding(this, VipReceiveRewardsBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun VipReceiveRewardsBinding.setupViews() {
        ViewLayoutUtils.setMargins(ivNoData, 0, 136.dp<Int>(), 0, 0)

        ViewLayoutUtils.setMargins(tvNoData, 0, 12.dp<Int>(), 0, 0)
        // The size is already converted to pixels by dp, so the unit must be COMPLEX_UNIT_PX; an
        // SP or DIP unit would scale it a second time.
        tvNoData.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        tvNoData.text = getString(R.string.vip_rewards_empty)

        showAwardList(this)
    }

    private fun showAwardList(binding: VipReceiveRewardsBinding) {
        // A null awardListData or record list yields null here. With 12 records, sorting moves the
        // current one to the front and take(8) keeps the first eight.
        val awardList = vipViewModel.awardListData
            ?.weeklyAwardRecord
            ?.sortedWith(AwardComparator())
            ?.let { if (it.size > 8) it.take(8) else it }

        // Null and empty lists both show only the empty-state views.
        if (awardList.isNullOrEmpty()) {
            binding.rvAwardList.visibility = View.GONE
            binding.ivNoData.visibility = View.VISIBLE
            binding.tvNoData.visibility = View.VISIBLE
            return
        }

        binding.ivNoData.visibility = View.GONE
        binding.tvNoData.visibility = View.GONE

        with(binding.rvAwardList) {
            visibility = View.VISIBLE
            layoutManager = LinearLayoutManager(binding.root.context)

            val adapter = AwardAdapter()
            adapter.onAwardClickListener = object : AwardAdapter.OnAwardClickListener {
                override fun onAwardClick(data: VipAwardData) {
                    // The click handler sends the id as a string.
                    vipViewModel.applyAward(data.id.toString())
                }
            }

            adapter.setData(awardList, AwardAdapter.DisplayMode.DEFAULT)
            this.adapter = adapter
        }
    }

    /** Moves the current award to the front of the list. */
    class AwardComparator : Comparator<VipAwardData?> {
        /**
         * A record is treated as current only when its flag is true; null records or flags count
         * as not current. Every other pair compares equal, so the stable sortedWith keeps the
         * server order for them.
         */
        override fun compare(o1: VipAwardData?, o2: VipAwardData?): Int {
            return when {
                o1?.current == true -> -1
                o2?.current == true -> 1
                else -> 0
            }
        }
    }
}

/**
 * Converts this dp value to pixels in the requested number type.
 * Integral results of positive values below one pixel are raised to one pixel.
 */
private inline fun <reified T : Number> Int.dp(): T {
    // At a density of 2.75, 136 gives 374f pixels. Only Int and Long raise values between 0 and 1
    // up to 1, so 0.3f becomes 1. Zero and negative values pass through unchanged.
    val px = this * DensityUtils.getDensity()
    val atLeastOnePx = if (px > 0f && px < 1f) 1f else px
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> MathUtils.roundToInt(atLeastOnePx) as T
        Long::class -> MathUtils.roundToLong(atLeastOnePx) as T
        else -> throw IllegalStateException("Type not supported")
    }
}
