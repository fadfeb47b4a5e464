/*
 * Shows VIP details in two tabs that share one fragment container. onCreate inflates the binding,
 * wires the back button and the two tab captions, then loads VipDetailFragment. A tab click swaps
 * the highlighted background and the caption colors, then replaces the container's fragment. The
 * two click handlers mirror each other, and both must change together to keep the tab highlight
 * and the shown content in step.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.vip_details

import android.os.Bundle
import android.view.View
import androidx.core.content.ContextCompat
import app.base2.RedEnvelopeRainActivity
import app.constants.ColorRes
import app.constants.IntConstants
import by.kirich1409.viewbindingdelegate.CreateMethod
import databinding.ActivityVipDetailBinding
import androidx.core.view.WindowInsetsControllerCompat
import app.vip2.VipDetailFragment
import app.vip2.VipGrowthBonusFragment

class VipDetailActivity : RedEnvelopeRainActivity() {
    /**
     * VipDetailBindingFactory receives this activity and CreateMethod.INFLATE; binding is read
     * through this delegate, and onCreate reads it before setContentView.
     */
    private val bindingDelegate = px.a_2(VipDetailBindingFactory(this, CreateMethod.INFLATE))
    private val binding: ActivityVipDetailBinding by bindingDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // showDefaultTab only loads the fragment and changes no tab background or caption color,
        // so the first highlight is whatever the layout defines.
        bindClickListeners(binding)
        // 默认显示VipDetailFragment
        showDefaultTab()
    }

    /**
     * Status bar gets ColorRes.statusBarColor; light appearance makes the status bar icons draw
     * dark over it.
     */
    override fun updateStatusBarSkin() {
        val window = window
        window.statusBarColor = ContextCompat.getColor(this, ColorRes.statusBarColor)
        val systemBarsCompat = WindowInsetsControllerCompat(window, window.decorView)
        systemBarsCompat.isAppearanceLightStatusBars = true
    }

    fun showDefaultTab() {
        supportFragmentManager.beginTransaction()
            .replace(IntConstants.fragmentContainerId, VipDetailFragment())
            .commitAllowingStateLoss()
    }

    fun bindClickListeners(binding: ActivityVipDetailBinding) {
        val activity = this
        binding.divider.setOnClickListener { onBackClick(activity, it) }
        // captionThree acts as the left tab and captionOne as the right tab; the handlers live in
        // the companion and take the activity as a parameter.
        binding.captionThree.setOnClickListener { onLeftTabClick(binding, activity, it) }
        binding.captionOne.setOnClickListener { onRightTabClick(binding, activity, it) }
    }

    companion object {
        fun onBackClick(activity: VipDetailActivity, v: View) {
            activity.onBackPressed()
        }

        fun onLeftTabClick(binding: ActivityVipDetailBinding, activity: VipDetailActivity, v: View) {
            binding.ivLeftTabBackground.visibility = View.VISIBLE
            binding.ivRightTabBackground.visibility = View.GONE
            binding.captionThree.setTextColor(activity.getColor(ColorRes.selectedTextColor))
            binding.captionOne.setTextColor(activity.getColor(ColorRes.unselectedTextColor))
            // Each click builds a new fragment instance; commitAllowingStateLoss lets the replace
            // run even after state was saved, and then the change can be lost on restore.
            activity.supportFragmentManager.beginTransaction()
                .replace(IntConstants.fragmentContainerId, VipDetailFragment())
                .commitAllowingStateLoss()
        }

        fun onRightTabClick(binding: ActivityVipDetailBinding, activity: VipDetailActivity, v: View) {
            binding.ivLeftTabBackground.visibility = View.GONE
            binding.ivRightTabBackground.visibility = View.VISIBLE
            binding.captionThree.setTextColor(activity.getColor(ColorRes.unselectedTextColor))
            binding.captionOne.setTextColor(activity.getColor(ColorRes.selectedTextColor))
            activity.supportFragmentManager.beginTransaction()
                .replace(IntConstants.fragmentContainerId, VipGrowthBonusFragment())
                .commitAllowingStateLoss()
        }
    }
}
