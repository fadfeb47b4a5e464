/*
 * Shows an InvitationCodeFragment under a toolbar titled with the promotion code string and
 * skinned to the current style. The fragment is created with the activity and placed into the
 * container from onCreate after the toolbar is set up. Its setup therefore replaces the
 * finish-only back-button listener from initViews, and back taps go to onBackPressed.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.invitation_code

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.base2.RedEnvelopeRainActivity
import app.constants.IntConstants
import app.constants.StringRes
import databinding.ActivityInvitationCodeBinding
import delegate.ActivityBindingDelegate
import extensions.setBackgroundDrawableRes
import fragment.BindingMode
import fragment.ViewBindingHelper
import invitation.InvitationCodeFragment

class InvitationCodeActivity : RedEnvelopeRainActivity(), View.OnClickListener {

    /**
     * Created when the activity object is built, before onCreate. Nothing in this class sets it to
     * null, so the let block in initFragment always runs.
     */
    private var invitationCodeFragment: InvitationCodeFragment? = InvitationCodeFragment()

    val binding: ActivityInvitationCodeBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(
            this,
            ActivityInvitationCodeBinding::class.java,
            BindingMode.INFLATE
        )
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
        initFragment()
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // With a style of "Blue" the drawable looked up is skin_bar_blue.
        binding.layoutToolbar.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
    }

    private fun initViews() {
        binding.layoutToolbar.titleText.text = resources.getString(StringRes.my_promotion_code)
        binding.layoutToolbar.menuButton.visibility = View.GONE
        binding.layoutToolbar.backButton.setOnClickListener(::closeActivity)
    }

    private fun closeActivity(view: View) {
        finish()
    }

    private fun initFragment() {
        invitationCodeFragment?.let {

            supportFragmentManager.beginTransaction()
                .replace(IntConstants.fragment_container, it).commit()
        }
        binding.layoutToolbar.backButton.setOnClickListener(this)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == android.R.id.home) {
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onClick(v: View?) {
        // Matches the back button only; other ids fall through with no action.
        when (v?.id) {
            binding.layoutToolbar.backButton.id -> onBackPressed()
        }
    }
}
