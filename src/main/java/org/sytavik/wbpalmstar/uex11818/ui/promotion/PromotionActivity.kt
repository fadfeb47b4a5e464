/*
 * Hosts the promotion list fragment with a close button and a skinned toolbar, and reads the
 * launch extras to pick a tab or jump straight to a detail screen. onCreate sets the binding as
 * content, then initView wires the close button, the fragment's selection and the extras. The
 * extras are checked in a fixed order: the collect flag, then a recommended activity type, then a
 * passed promotion.
 */
package org.sytavik.wbpalmstar.uex11818.ui.promotion

import activity.addCallback
import android.os.Bundle
import app.base2.EventBusActivity
import databinding.ActivityPromotionBinding
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import fragment.ViewBindingHelper
import listener.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.ActivityType
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.Promotion
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.PromotionFragment
import skin.setBackgroundDrawableRes
import util.openRecommendedPromotion
import util.openReliefFund
import util.openReturnEvent
import util.openRouletteDetail
import util.startActivityFromActivity

/**
 * 优惠活动页面
 */
class PromotionActivity : EventBusActivity() {

    // === 基础 Binding ===
    private val binding: ActivityPromotionBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityPromotionBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * Registered disabled, so the dispatcher skips it on system back; when run it pops one back
     * stack entry, or finishes if the stack is empty.
     */
    private val backCallback = onBackPressedDispatcher.addCallback(this, false) {
        if (supportFragmentManager.backStackEntryCount > 0) {
            supportFragmentManager.popBackStack()
        } else {
            finish()
        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The resource name comes from the lowercased style, so "Dark" becomes "skin_bar_dark".
        binding.toolbar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initView(binding)
    }

    private fun initView(binding: ActivityPromotionBinding) {
        binding.closeButton.setOnClickListener {
            backCallback.d()
        }

        // The container must hold a PromotionFragment, or the cast fails; a chosen item opens its
        // detail.
        binding.fragmentContainer.getFragment<PromotionFragment>().setSelectListener(object : ChipClickListener<Promotion> {
            override fun onItemClick(select: Promotion) {
                openDetail(select)
            }
        })

        val recommendAcType = intent.getStringExtra("arg_recommend_activity_type")
        // The type may stay null, while a missing id becomes an empty string.
        val recommendAcId = intent.getStringExtra("arg_recommend_activity_id").orEmpty()

        // The collect flag wins over a recommended type; each selects a different tab (2 versus
        // 1).
        if (isCollectTarget) {
            binding.fragmentContainer.getFragment<PromotionFragment>().setSavedTabIndex(2)
        } else if (!recommendAcType.isNullOrEmpty()) {
            binding.fragmentContainer.getFragment<PromotionFragment>().setSavedTabIndex(1)
            when (ActivityType.fromNewType(recommendAcType)) {
                ActivityType.ROULETTE_EVENT -> openRouletteDetail()
                // The type string is reused as an int: "5" gives 5, while a non-numeric type gives
                // -1.
                ActivityType.RELIEF_EVENT -> openReliefFund(
                    recommendAcId,
                    recommendAcType.toIntOrNull() ?: -1
                )

                ActivityType.RETURN_EVENT -> {
                    openReturnEvent()
                }

                else -> openRecommendedPromotion(recommendAcType)
            }

        } else if ((promotionFromIntent?.imageUrl2 ?: promotionFromIntent?.imageUrl1).isNullOrEmpty().not() ||
            promotionFromIntent?.imageText2.isNullOrEmpty().not()
        ) {
            // Opens only when an image or imageText2 is non-empty; imageUrl1 is checked only when
            // imageUrl2 is null, so an empty imageUrl2 hides imageUrl1.
            openDetail(promotionFromIntent)
        }
    }

    private fun openDetail(promotion: Promotion?) {
        // The promotion, possibly null, travels as a serializable extra under "arg_promotion".
        startActivityFromActivity(PromotionDetailActivity::class.java) {
            Bundle().apply {
                putSerializable("arg_promotion", promotion)
            }
        }
    }

    private val isCollectTarget: Boolean by lazy {
        // Read once on first use; missing extras or key give false.
        intent.extras?.getBoolean("arg_target_promotion_collect") ?: false
    }

    private val promotionFromIntent: Promotion? by lazy {
        // Absent or non-Promotion extras give null through the safe cast.
        intent.extras?.getSerializable("arg_promotion") as? Promotion
    }
}
