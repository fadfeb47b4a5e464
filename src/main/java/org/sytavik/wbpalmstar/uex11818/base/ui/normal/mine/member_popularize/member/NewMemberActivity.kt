/*
 * Hosts an AddMemberFragment in the fragment container under a toolbar with a back button. The
 * page closes when the fragment calls onCancel, when the toolbar back button or the home item is
 * pressed, or when an activity result with RESULT_OK arrives for request code 3456.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.member

import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import app.base2.RedEnvelopeRainActivity
import databinding.ActivityNewMemberBinding
import app.constants.StringRes
import app.coroutine.ResourceUtils
import delegate.ActivityBindingDelegate
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.util.Locale

class NewMemberActivity : RedEnvelopeRainActivity(), View.OnClickListener, AddMemberFragment.FragmentInteractionListener {

    private val binding: ActivityNewMemberBinding by ActivityBindingDelegate {
        ViewBindingHelper.createBinding(this, ActivityNewMemberBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * Null until initFragment runs; it holds the fragment placed in the container.
     */
    var memberFragment: AddMemberFragment ?= null

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        ResourceUtils.setBackgroundDrawableRes(binding.toolbarLayout.toolBar, "skin_bar_${skinStyle.lowercase(Locale.ROOT)}")
    }

    override fun onCancel() {
        finish()
    }

    /**
     * Any other request code or result code is left to the superclass.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == RESULT_OK && requestCode == 3456) {
            onBackPressed()
        }
    }

    /**
     * The home item triggers onBackPressed, but the superclass result is still returned for every
     * item.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                onBackPressed()
            }
        }
        return super.onOptionsItemSelected(item)
    }

    private fun initFragment() {
        memberFragment = AddMemberFragment()
        // Each onCreate creates a new fragment and replaces whatever is in the container; commit
        // schedules the transaction rather than running it immediately.
        supportFragmentManager.beginTransaction().replace(binding.fragmentContainer.id, memberFragment!!).commit()
        binding.toolbarLayout.btnBack.setOnClickListener(this)
    }

    private fun initToolbar() {
        binding.toolbarLayout.tvTitle.text = resources.getString(StringRes.newMemberTitle)
        binding.toolbarLayout.btnRight.visibility = View.GONE
        binding.toolbarLayout.btnBack.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        val id = v?.id
        if (id == binding.toolbarLayout.btnBack.id) {
            onBackPressed()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // The fragment is placed before the toolbar title and back listener are set.
        initFragment()
        initToolbar()
    }
}
