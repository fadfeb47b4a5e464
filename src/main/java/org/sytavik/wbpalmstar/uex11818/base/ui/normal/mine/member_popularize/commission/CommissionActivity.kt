/*
 * Hosts the commission report fragment and filters it by date from a spinner in the title bar.
 * Choosing a spinner position passes the matching Date value to the attached CommissionFragment,
 * which stores it and reloads from page 1. Skin changes restyle the toolbar background.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.member_popularize.commission

import android.os.Bundle
import android.view.MenuItem
import android.view.View
import android.widget.AdapterView
import app.base2.RedEnvelopeRainActivity
import adapter.DateSpinnerAdapter
import databinding.ActivityCommissionBinding
import delegate.ActivityBindingDelegate
import extensions.setToolbarSkin
import app.constants.IntConstants
import app.constants.StringRes
import fragment.BindingMode
import fragment.ViewBindingHelper

class CommissionActivity : RedEnvelopeRainActivity() {
    /**
     * The Date values are the date type sent with the report request. Spinner positions 0 to 3 map
     * to them in the same order.
     */
    enum class Date(val value: Int) {
        ALL(0),
        TODAY(1),
        THIS_MONTH(2),
        LAST_MONTH(3)
    }

    /**
     * The binding is inflated lazily on first access. onCreate reads it for setContentView before
     * initViews, so the title bar views exist when listeners are attached.
     */
    private val binding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityCommissionBinding::class.java, BindingMode.INFLATE)
    }

    private fun initViews() {
        binding.titleBar.title.text = resources.getString(StringRes.commissionTitle)
        binding.titleBar.back.setOnClickListener { finish() }

        // 初始化下拉框
        binding.titleBar.spinner.adapter = DateSpinnerAdapter(this)
        binding.titleBar.spinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(parent: AdapterView<*>?, view: View?, position: Int, id: Long) {
                // The fragment is looked up on every selection, so whichever instance is attached
                // then gets the new date type.
                var fragment = supportFragmentManager.findFragmentById(IntConstants.commissionFragment) as CommissionFragment
                // Positions outside 0 to 3 are ignored. For example, position 2 becomes
                // THIS_MONTH, so setDateType(2) is called.
                when (position) {
                    3 -> fragment.setDateType(CommissionActivity.Date.LAST_MONTH.value)
                    2 -> fragment.setDateType(CommissionActivity.Date.THIS_MONTH.value)
                    1 -> fragment.setDateType(CommissionActivity.Date.TODAY.value)
                    0 -> fragment.setDateType(CommissionActivity.Date.ALL.value)
                }
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
            }

        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // 设置控件背景
        binding.titleBar.toolBar.setToolbarSkin("skin_bar_" + skinStyle.lowercase())
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initViews()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The home item triggers back navigation, then still defers to super and returns its
        // result.
        if (item.itemId == android.R.id.home) {
            onBackPressed() // 使用默认返回键的行为
        }
        return super.onOptionsItemSelected(item)
    }
}
