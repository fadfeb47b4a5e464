/*
 * Hosts a HandicapFragment under a toolbar titled with the bet rule string. Values from the
 * launching intent's extras are read lazily, with empty or zero defaults. They are copied under
 * the same keys into the fragment's arguments. onCreate inflates the binding, sets up the toolbar,
 * then attaches the fragment. Because initFragment runs second, its back-button listener replaces
 * the one from initViews, so a tap on back goes through onClick to onBackPressed.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.handicap

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.base2.RedEnvelopeRainActivity
import app.constants.IntConstants
import app.constants.StringRes
import databinding.ActivityHandicapBinding
import delegate.ActivityBindingDelegate
import extensions.setBackgroundDrawableRes
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.io.Serializable

class HandicapActivity : RedEnvelopeRainActivity(), View.OnClickListener,
    HandicapFragment.HandicapFragmentListener {
    /**
     * Extra keys shared by the launching intent and the fragment's arguments, so each value keeps
     * one key on both hops.
     */
    companion object {
        const val ARG_INVITATION_CODE_ID = "org.sytavik.wbpalmstar.uex11818.base.ARG_INVITATION_CODE_ID"
        const val ARG_CODE = "org.sytavik.wbpalmstar.uex11818.base.ARG_CODE"
        const val ARG_LINK = "org.sytavik.wbpalmstar.uex11818.base.ARG_LINK"
        const val ARG_REGNUM = "org.sytavik.wbpalmstar.uex11818.base.ARG_REGNUM"
        const val ARG_UPDATE_TIME = "org.sytavik.wbpalmstar.uex11818.base.ARG_UPDATE_TIME"
        const val ARG_USER_REBATE_LIST = "org.sytavik.wbpalmstar.uex11818.base.ARG_USER_REBATE_LIST"
        const val ARG_HYTYPE = "org.sytavik.wbpalmstar.uex11818.base.ARG_HYTYPE"
    }


    val binding: ActivityHandicapBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(
            this,
            ActivityHandicapBinding::class.java,
            BindingMode.INFLATE
        )
    }

    private var handicapFragment: HandicapFragment? = null
    /**
     * Each extra is read once, on first access, which here is in initFragment. A missing extra or
     * absent bundle yields an empty string, zero, or an empty ArrayList for the Serializable
     * values.
     */
    val invitationCodeId: String by lazy { intent?.extras?.getString(ARG_INVITATION_CODE_ID, "") ?: "" }
    val code: String by lazy { intent?.extras?.getString(ARG_CODE, "") ?: "" }
    val link: Serializable by lazy { intent?.extras?.getSerializable(ARG_LINK) ?: ArrayList<Any>() }
    val regNum: Int by lazy { intent?.extras?.getInt(ARG_REGNUM, 0) ?: 0 }
    val updateTime: Long by lazy { intent?.extras?.getLong(ARG_UPDATE_TIME, 0L) ?: 0L }
    val userRebateList: Serializable by lazy {
        intent?.extras?.getSerializable(ARG_USER_REBATE_LIST) ?: ArrayList<Any>()
    }
    val hyType: Int by lazy { intent?.extras?.getInt(ARG_HYTYPE, 0) ?: 0 }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
        initFragment()
    }


    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The drawable name is built from the lowercased style, so a style of "Red" looks up
        // skin_bar_red.
        binding.layoutToolbar.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase()}")
    }

    private fun initViews() {
        binding.layoutToolbar.titleText.text = resources.getString(StringRes.bet_rule)
        binding.layoutToolbar.menuButton.visibility = View.GONE
        // This listener lasts only until initFragment sets the activity itself as the back-button
        // listener.
        binding.layoutToolbar.backButton.setOnClickListener(::closeActivity)
    }

    fun initFragment() {
        handicapFragment = HandicapFragment().apply {
            val bundle = Bundle()
            bundle.putString(ARG_INVITATION_CODE_ID, invitationCodeId)
            bundle.putString(ARG_CODE, code)
            bundle.putSerializable(ARG_LINK, link)
            bundle.putInt(ARG_REGNUM, regNum)
            bundle.putLong(ARG_UPDATE_TIME, updateTime)
            bundle.putSerializable(ARG_USER_REBATE_LIST, userRebateList)
            bundle.putInt(ARG_HYTYPE, hyType)
            arguments = bundle
        }
        supportFragmentManager.beginTransaction()
            .replace(IntConstants.fragment_container, handicapFragment!!).commit()
        binding.layoutToolbar.backButton.setOnClickListener(this)
        binding.layoutToolbar.actionButton.setOnClickListener(this)
    }


    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == android.R.id.home) {
            // Back navigation starts here, yet the superclass result is still returned.
            onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }


    override fun onClick(v: View?) {
        // Only the back button's id is matched; clicks from other views, the action button
        // included, do nothing here.
        when (v?.id) {
            binding.layoutToolbar.backButton.id -> onBackPressed()
        }
    }

    private fun closeActivity(view: View) {
        finish()
    }
}
