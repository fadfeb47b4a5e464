/*
 * Shows one promotion's detail screen. The Promotion is read lazily from the intent extras. The
 * binding is inflated, and the toolbar title and back button are sized in pixels from the screen
 * density. The promotion is then handed to a PromotionDetailFragment placed in the container. A
 * skin change swaps the toolbar background by a resource name built from the skin style.
 */
package org.sytavik.wbpalmstar.uex11818.ui.promotion

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.commit
import app.base2.EventBusActivity
import component.StoreOwner
import app.constants.StringRes
import databinding.ActivityPromotionDetailBinding
import delegate.ActivityBindingDelegate
import display.density
import display.setFontWeight
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.Promotion
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.PromotionDetailFragment
import util.finishWithTransition
import views.margin
import views.setResDrawableBackground
import views.size
import kotlin.math.roundToInt

class PromotionDetailActivity : EventBusActivity() {

    /**
     * The factory ignores its invoke argument and builds the binding from the owner given at
     * construction.
     */
    private val bindingDelegate = ActivityBindingDelegate(ActivityBindingFactory(this, BindingMode.INFLATE))

    /**
     * Reading the extras is put off until the promotion is first used in setupViews.
     */
    private val promotionDelegate = lazy { getPromotionFromIntent(this) }

    private val promotion: Promotion? by promotionDelegate

    val binding by bindingDelegate

    class ActivityBindingFactory(private val owner: StoreOwner, private val mode: BindingMode) : (StoreOwner) -> ActivityPromotionDetailBinding {
        override fun invoke(it: StoreOwner): ActivityPromotionDetailBinding {
            return ViewBindingHelper.createActivityBinding(owner, ActivityPromotionDetailBinding::class.java, mode)
        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // For example, skin style "Dark" selects the drawable named "skin_bar_dark".
        binding.toolbar.setResDrawableBackground("skin_bar_" + skinStyle.lowercase())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The first access to binding creates it, so the root is set as the content before
        // setupViews touches child views.
        setContentView(binding.root)
        setupViews(binding)
    }

    fun setupViews(viewBinding: ActivityPromotionDetailBinding) {
        with(viewBinding) {
            titleView.margin(left = dpToPx(20), right = dpToPx(24))
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * density())
            titleView.setFontWeight(500)
            // The title is replaced only when imageText1 is non-empty; otherwise the layout's own
            // text stays.
            if (!promotion?.imageText1.isNullOrEmpty()) {
                titleView.text = promotion?.imageText1 ?: getString(StringRes.promotionTitle)
            }
            backButton.size(dpToPx(36), dpToPx(36))
            backButton.margin(right = dpToPx(12))
            backButton.setPadding(dpToPx(6), dpToPx(6), dpToPx(6), dpToPx(6))
            backButton.setOnClickListener { view -> onBackClick(this@PromotionDetailActivity, view) }
            // A null promotion is still passed on to the fragment.
            showDetailFragment(viewBinding, promotion)
        }
    }

    fun showDetailFragment(f: ActivityPromotionDetailBinding, p: Promotion?) {
        // The true argument allows state loss on commit, and replace removes any fragment already
        // in the container.
        supportFragmentManager.commit(true) {
            replace(f.fragmentContainer.id, PromotionDetailFragment.newInstance(p))
        }
    }

    // Converts dp to pixels; a positive value below one pixel is raised to one pixel.
    private fun dpToPx(value: Int): Int {
        val px = value * density()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    companion object {
        private fun getPromotionFromIntent(activity: PromotionDetailActivity): Promotion? {
            val extras = activity.intent.extras
            // The safe cast yields null when the extras are missing or the value is not a
            // Promotion.
            return extras?.getSerializable("arg_promotion") as? Promotion
        }

        private fun onBackClick(activity: PromotionDetailActivity, view: View) {
            activity.finishWithTransition()
        }
    }
}
