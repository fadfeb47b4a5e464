/*
 * Shows the chase-betting rules. onCreate sets the inflated binding as content, then builds both
 * rule views, wires the back button and places one of them in ruleContainer according to the
 * stored chase type. The toolbar background follows skin changes.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.rule

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import app.base2.RedEnvelopeRainActivity
import databinding.ActivityGameChaseNumberInfoBinding
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet._chase_number.GameSolmeViaChaseNumberActivity
import app.coroutine.ResourceUtils
import views.ChaseBetAdvancedRuleView
import views.ChaseBetNumberRuleView

@Suppress("UNUSED_PARAMETER")
class GameSolmeViaChaseRuleActivity : RedEnvelopeRainActivity() {

    /**
     * Created on first access through the delegate in inflate mode; onCreate first touches it
     * through setContentView.
     */
    private val binding: ActivityGameChaseNumberInfoBinding by ActivityBindingDelegate<
            ActivityGameChaseNumberInfoBinding> {
        ViewBindingHelper.createActivityBinding(
            this,
            ActivityGameChaseNumberInfoBinding::class.java,
            BindingMode.INFLATE
        )
    }

    private lateinit var chaseBetNumberRuleView: ChaseBetNumberRuleView
    private lateinit var chaseBetAdvancedRuleView: ChaseBetAdvancedRuleView

    private fun registerIdleLayoutListener() {
        // Both views are built on each call, even though only one is shown.
        chaseBetNumberRuleView = ChaseBetNumberRuleView(this)
        chaseBetAdvancedRuleView = ChaseBetAdvancedRuleView(this)
        bindBackButton()
        // The chase type stored by GameSolmeViaChaseNumberActivity decides the view: SELECT
        // shows the number rule, and every other type shows the advanced rule.
        when (GameSolmeViaChaseNumberActivity.getChaseType()) {
            GameSolmeViaChaseNumberActivity.ChaseType.SELECT -> showRule(
                binding.ruleContainer,
                chaseBetNumberRuleView
            )

            else -> showRule(binding.ruleContainer, chaseBetAdvancedRuleView)
        }
    }

    private fun bindBackButton() {
        binding.backButton.setOnClickListener { v ->
            onBackClick(v)
        }
    }

    /**
     * The clicked view is ignored; back simply finishes the activity.
     */
    private fun onBackClick(view: View) {
        finish()
    }

    /**
     * Clears the container first, so after each call it holds just ruleView.
     */
    fun showRule(container: FrameLayout, ruleView: View) {
        container.removeAllViews()
        container.addView(ruleView)
    }


    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The drawable name is built from the skin style; for example "Dark" becomes
        // "skin_bar_dark".
        ResourceUtils.setBackgroundDrawableRes(binding.toolBar, "skin_bar_" + skinStyle.lowercase())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        registerIdleLayoutListener()
    }

    companion object
}
