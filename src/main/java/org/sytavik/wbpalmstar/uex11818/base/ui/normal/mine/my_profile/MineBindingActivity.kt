/*
 * Shows the user's current valid phone number and lets them open a phone verification screen to
 * change it, in a screen with a toolbar and a right-side drawer holding a TallaNixFragment. A
 * click on the change button goes through openPhoneVerify, which starts MinePhoneVerifyActivity
 * through an activity-result launcher. onBindingResult receives the outcome: on RESULT_OK with
 * data it stores the returned number in bindingPhoneNumber and finishes. onCreate sets the content
 * view, wires back and menu, attaches the fragment, shows the number and only then wires the
 * change button.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_profile

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import delegate.ActivityBindingDelegate
import ext.defaultCommit
import ext.setBackgroundDrawableRes
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityMineBindingBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import app.constants.IntConstants
import app.util.DimensionUtils
import java.util.Locale

/**
 * 绑定手机号码
 *
 */
class MineBindingActivity : RedEnvelopeRainActivity() {
    /**
     * Registered in a property initializer so it exists before the activity reaches STARTED, as
     * the result API requires; every result goes to onBindingResult.
     */
    private val phoneVerifyLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onBindingResult(result)
        }
    companion object {}

    private val binding: ActivityMineBindingBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityMineBindingBinding::class.java, BindingMode.INFLATE)
    }

    private fun setupChangeButton() {
        binding.btnChange.setOnClickListener {
            onChangeClick(it)
        }
    }

    private fun onChangeClick(view: View) {
       openPhoneVerify()
    }
    /**
     * 设置下注栏
     */
    private fun setupTallaNixFragment() {
        try {
            val containerId = IntConstants.tallaNixContainer
            val DATA_TAG = TallaNixFragment::class.java.simpleName
            val transaction = supportFragmentManager
            // A fragment of the wrong type under this tag casts to null, which sends control to
            // the branch that adds a new one.
            val existingFragment = transaction.findFragmentByTag(DATA_TAG) as? TallaNixFragment
            // 复用已存在的下注栏，否则新建并放入容器
            val tallaNixFragment = if (existingFragment != null) {
                transaction.defaultCommit(existingFragment, DATA_TAG, false, null) {
                    show(existingFragment)
                }
                existingFragment
            } else {
                val newFragment = TallaNixFragment.newInstance()
                transaction.defaultCommit(newFragment, DATA_TAG, false, null) {
                    add(containerId, newFragment, DATA_TAG)
                }
                newFragment
            }

            tallaNixFragment.setLeftClickListener {
                closeDrawer(it)
            }
            // The drawer panel's width comes from DimensionUtils.getDesignHeight() and is applied
            // whichever branch supplied the fragment.
            binding.tallaNixFrameLayout.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 关闭右侧菜单
     */
    private fun closeDrawer(view: View?) {
        binding.drawer.closeDrawers()
    }

    private val onClickListeners = View.OnClickListener {
        when (it.id) {
            binding.back.id -> onBackClick(it)
            binding.menu.id -> onMenuClick(it)
        }
    }
    /**
     * 顶部返回按钮点击回调
     */
    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * 顶部菜单按钮点击回调
     */
    private fun onMenuClick(view: View) {
        hideKeyboard(this)
        if (binding.drawer.isDrawerOpen(binding.tallaNixFrameLayout)) {
            binding.drawer.closeDrawers()
        } else {
            // Only the opening path posts the refresh event; closing the drawer posts nothing.
            EventBus.getDefault().post(GameMenuRefreshEvent())
            binding.drawer.openDrawer(binding.tallaNixFrameLayout)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.back.setOnClickListener(onClickListeners)
        binding.menu.setOnClickListener(onClickListeners)
        setupTallaNixFragment()
        // The number is read from UserDataManager once here; nothing in this class redraws it
        // later.
        showValidPhone()
        setupChangeButton()
    }

    private fun onBindingResult(result: ActivityResult) {
        // A cancelled result, or RESULT_OK with no Intent, leaves the screen open and
        // bindingPhoneNumber untouched.
        if (result.resultCode == Activity.RESULT_OK) {
            val data = result.data
            data?.let {
                // A missing extra gives null, which is still assigned, and the screen still
                // finishes.
                val bindingPhoneNumberReturn = it.getStringExtra("bindingPhoneNumberReturn")
                bindingPhoneNumber = bindingPhoneNumberReturn
                finish()
            }
        }
    }

    private fun showValidPhone() {
        binding.tvPhoneNumberDisplay.text = UserDataManager.userInfo.validPhone
    }

    /**
     * 侧导航皮肤变换监听
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        binding.toolBar.setBackgroundDrawableRes(
            "skin_bar_${skinStyle.lowercase(
                Locale.ROOT)}")
        // Built the same way as the toolbar name, so "Blue" gives
        // "skin_button_capsule_shape_blue".
        binding.btnChange.setBackgroundDrawableRes("skin_button_capsule_shape_${skinStyle.lowercase(
            Locale.ROOT)}")
    }

    /**
     * Public, unlike the other handlers; the outcome of every launch comes back through
     * phoneVerifyLauncher to onBindingResult.
     */
    fun openPhoneVerify() {
        val intent = Intent(this, MinePhoneVerifyActivity::class.java)
        phoneVerifyLauncher.launch(intent)
    }
}
