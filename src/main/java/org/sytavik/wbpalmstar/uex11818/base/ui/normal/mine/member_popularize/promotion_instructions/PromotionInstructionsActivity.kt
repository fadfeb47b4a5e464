/*
 * Shows the promotion instructions screen: onCreate sets the bound layout as content, fills the
 * toolbar, then puts a PromotionInstructionsFragment into the container. The fragment gets this
 * activity's single PromotionRepository instance. Skin changes swap the toolbar background by
 * resource name. Both the toolbar back button and the home menu item leave the screen.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.promotion_instructions

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import hv.PromotionRepository
import app.base2.RedEnvelopeRainActivity

class PromotionInstructionsActivity : RedEnvelopeRainActivity() {

    private var promotionFragment: PromotionInstructionsFragment? = null
    private val repository = PromotionRepository()
    /**
     * The layout binding comes from the activity-binding helper in INFLATE mode, and its root is
     * what onCreate sets as content.
     */
    private val binding by px.ActivityBindingDelegate {
        fragment.ViewBindingHelper.createActivityBinding(
            this,
            app.binding.ActivityPromotionInstructionsBinding::class.java,
            fragment.BindingMode.INFLATE
        )
    }

    private fun addPromotionFragment() {
        promotionFragment = PromotionInstructionsFragment.newInstance(repository)
        // replace swaps out any fragment already in the container, so a later call leaves one
        // fragment there, not two.
        supportFragmentManager.beginTransaction()
            .replace(binding.container.id, promotionFragment!!)
            .commit()
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The style is lowercased before the lookup, so "Dark" asks for the drawable named
        // "skin_bar_dark".
        app.coroutine.ResourceUtils.setBackgroundDrawableRes(binding.toolbarLayout.toolBar, "skin_bar_${skinStyle.lowercase()}")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The content must be set before initViews and addPromotionFragment, because both reach
        // views through the binding.
        setContentView(binding.root)
        initViews()
        addPromotionFragment()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                // The super result is still returned after onBackPressed runs.
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initViews() {
        binding.toolbarLayout.titleView.text = resources.getString(app.constants.StringRes.promotionInstructionsTitle)
        binding.toolbarLayout.backButton.setOnClickListener { _ ->
            onBackClick(this)
        }

        // The toolbar's menu button is hidden because this screen has no menu action.
        binding.toolbarLayout.menuButton.visibility = View.GONE
    }

    private fun onBackClick(activity: PromotionInstructionsActivity) {
        activity.finish()
    }

}
