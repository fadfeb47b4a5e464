/*
 * Builds a fixed sequence of seven VIP detail cards from string and drawable resources and passes
 * it to DetailItemAdapter on the fragment's list. The first three cards add a turnover ratio read
 * from the cached UserDataManager.vipData. The next three cards show text only. The last card
 * holds a five-line bullet list in place of main text. The ratios are read once when the views are
 * set up, so later changes to vipData do not appear until this list is rebuilt.
 */
package app.vip2

import androidx.fragment.app.Fragment
import app.constants.DrawableRes
import app.constants.StringRes
import app.brarorel.DetailItemAdapter
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import delegate.ViewBindingProperty
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentVipDetailBinding

class VipDetailFragment : BaseBindingFragment<FragmentVipDetailBinding>() {

    override val binding: FragmentVipDetailBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, FragmentVipDetailBinding::class.java, null, false, BindingMode.INFLATE)
    }

    override fun FragmentVipDetailBinding.setupViews() {
        // The card list is built here in setupViews, so buildDetailItems runs while the fragment
        // is attached and getString can resolve its resources.
        binding.rv.adapter = DetailItemAdapter(buildDetailItems())
    }

    /**
     * Insertion order is display order. Fragment.getString throws if the fragment is not attached
     * to a context, so this should only be called during view setup.
     */
    fun buildDetailItems(): List<VipDetail> {
        val list = mutableListOf<VipDetail>()
        list.add(
            VipDetail(
                icon = DrawableRes.ic_vip_promotion,
                title = getString(StringRes.vip_promotion_title),
                mainContent = getString(StringRes.vip_promotion_content),
                subContent = getString(StringRes.vip_turnover_ratio_format, (UserDataManager.vipData?.promotionTurnoverRatio ?: 0).toString())
            )
        )

        list.add(
            VipDetail(
                icon = DrawableRes.ic_vip_weekly,
                title = getString(StringRes.vip_weekly_title),
                mainContent = getString(StringRes.vip_weekly_content),
                subContent = getString(StringRes.vip_turnover_ratio_format, (UserDataManager.vipData?.weeklyTurnoverRatio ?: 0).toString())
            )
        )

        list.add(
            VipDetail(
                icon = DrawableRes.ic_vip_monthly,
                title = getString(StringRes.vip_monthly_title),
                mainContent = getString(StringRes.vip_monthly_content),
                subContent = getString(StringRes.vip_turnover_ratio_format, (UserDataManager.vipData?.monthlyTurnoverRatio ?: 0).toString())
            )
        )

        // Cards four to six leave subContent as an empty string and listContent as an empty list.
        list.add(
            VipDetail(
                icon = DrawableRes.ic_vip_detail_fourth,
                title = getString(StringRes.vip_detail_fourth_title),
                mainContent = getString(StringRes.vip_detail_fourth_content)
            )
        )

        list.add(
            VipDetail(
                icon = DrawableRes.ic_vip_detail_fifth,
                title = getString(StringRes.vip_detail_fifth_title),
                mainContent = getString(StringRes.vip_detail_fifth_content)
            )
        )

        list.add(
            VipDetail(
                icon = DrawableRes.ic_vip_detail_sixth,
                title = getString(StringRes.vip_detail_sixth_title),
                mainContent = getString(StringRes.vip_detail_sixth_content)
            )
        )

        // The bullet lines appear in this fixed order, one through five.
        val messageList = mutableListOf<String>()
        messageList.add(getString(StringRes.vip_detail_list_item_1))
        messageList.add(getString(StringRes.vip_detail_list_item_2))
        messageList.add(getString(StringRes.vip_detail_list_item_3))
        messageList.add(getString(StringRes.vip_detail_list_item_4))
        messageList.add(getString(StringRes.vip_detail_list_item_5))

        // This card keeps the default empty mainContent and subContent, so its body is only the
        // bullet list.
        list.add(
            VipDetail(
                icon = DrawableRes.ic_vip_detail_list,
                title = getString(StringRes.vip_detail_list_title),
                listContent = messageList
            )
        )

        return list
    }
}
