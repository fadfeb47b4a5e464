/*
 * Shows the feedback menu screen: it inflates its layout through a binding delegate, recolors the
 * toolbar and three accent texts when the skin changes, and routes taps to going back, feedback
 * history, customer service or the submit screen with a feedback type. onCreate must set the
 * binding root as content before the click handlers are attached, and both the skin code and the
 * click code read that same binding.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.feedback

import android.content.Intent
import android.os.Bundle
import app.base2.RedEnvelopeRainActivity
import app.binding2.ActivityFeedbackBinding
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._history.FeedbackHistoryActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.feedback._submit.FeedbackSubmitActivity
import extensions.getColorResource as getColorRes
import extensions.setBackgroundDrawableRes
import app.util.JumpUtil

class FeedbackActivity : RedEnvelopeRainActivity() {

    val binding: ActivityFeedbackBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityFeedbackBinding::class.java, BindingMode.INFLATE)
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The drawable name uses the lowercased style, so "Red" gives skin_bar_red, while the
        // color lookup below keeps the original case and gives skinAccentRed.
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
        // A missing color falls back to 0, which as an ARGB color int is fully transparent.
        val skinAccent = getColorRes("skinAccent$skinStyle") ?: 0
        binding.accentText3.setTextColor(skinAccent)
        binding.accentText1.setTextColor(skinAccent)
        binding.accentText2.setTextColor(skinAccent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        bindHistoryClicks()
        bindSubmitClicks()
    }

    private fun bindHistoryClicks() {
        with(binding) {
            back.setOnClickListener {
                onBackPressed()
            }
            history.setOnClickListener {
                val intent = Intent(this@FeedbackActivity, FeedbackHistoryActivity::class.java)
                startActivity(intent)
            }
        }
    }

    private fun bindSubmitClicks() {
        with(binding) {
            customerService.setOnClickListener {
                JumpUtil.openCustomerService(this@FeedbackActivity)
            }
            submitTypeThree.setOnClickListener {
                val intent = Intent(this@FeedbackActivity, FeedbackSubmitActivity::class.java)
                // Types 3 and 4 open the same FeedbackSubmitActivity and differ only in this
                // extra.
                intent.putExtra("feedback_type", 3)
                startActivity(intent)
            }
            submitTypeFour.setOnClickListener {
                val intent = Intent(this@FeedbackActivity, FeedbackSubmitActivity::class.java)
                intent.putExtra("feedback_type", 4)
                startActivity(intent)
            }
        }
    }

    companion object
}
