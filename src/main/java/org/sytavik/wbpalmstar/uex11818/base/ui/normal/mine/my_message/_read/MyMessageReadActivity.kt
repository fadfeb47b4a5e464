/*
 * Shows one message's title, time and content inside a screen whose right-side drawer holds a
 * TallaNixFragment. The message comes from one of two serializable intent extras. onCreate sets
 * the content view, wires the back and menu buttons through one shared listener, attaches the
 * drawer fragment and then fills the text views. The menu button toggles the drawer and asks for a
 * menu refresh only when opening it. Skin changes swap the toolbar background by a resource name
 * built from the skin style.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message._read

import android.os.Bundle
import android.view.View
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import delegate.ActivityBindingDelegate
import ext.defaultCommit
import ext.setBackgroundDrawableRes
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserNoticeOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityMineMyMsgReadBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.constants.IntConstants
import app.util.DimensionUtils
import java.util.Locale

/**
 * 消息详情页
 *
 */
class MyMessageReadActivity : RedEnvelopeRainActivity() {

    companion object {}

    private val binding: ActivityMineMyMsgReadBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(this, ActivityMineMyMsgReadBinding::class.java, BindingMode.INFLATE)
    }

    /**
     * 设置下注栏
     */
    private fun setupTallaNixFragment() {
        try {
            val containerId = IntConstants.tallaNixContainer
            val DATA_TAG = TallaNixFragment::class.java.simpleName
            val transaction = supportFragmentManager
            // The safe cast turns a fragment of another type under this tag into null, so a new
            // TallaNixFragment is then added under the same tag.
            val existingFragment = transaction.findFragmentByTag(DATA_TAG) as? TallaNixFragment
            // 复用已存在的下注栏，否则新建并放入容器
            val tallaNixFragment = if (existingFragment != null) {
                // Reusing the fragment the manager already holds, such as one restored after
                // recreation, avoids adding a second copy to the container.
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

            // The fragment's left click closes the drawer; the clicked view is passed on but not
            // used.
            tallaNixFragment.setLeftClickListener {
                closeDrawer(it)
            }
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

    /**
     * One listener serves back and menu, dispatching on view id; clicks from any other id do
     * nothing.
     */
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
            // Posted only on the opening path and before the drawer opens, so a refresh is
            // requested each time it opens and never when it closes.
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
        bindMessageData()
    }

    private fun bindMessageData() {
        try {
            // Both extras are read, but the UserNoticeOutput one is checked first and wins if both
            // are present; if neither has the expected type, the title, time and content views are
            // left as they are.
            val extra = intent.getSerializableExtra("mine-select-msg-data")
            val discoveryExtra = intent.getSerializableExtra("discovery_msg_data")
            if (extra is UserNoticeOutput.Data) {
                binding.tvTitle.text = extra.title
                binding.tvTime.text = TimeUtil.formatTime(extra.addDate)
                binding.tvContent.text = extra.content
            } else if (discoveryExtra is PushMsgListOutput.Data) {
                binding.tvTitle.text = discoveryExtra.title
                binding.tvTime.text = TimeUtil.formatTime(discoveryExtra.addTime)
                binding.tvContent.text = discoveryExtra.message
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 侧导航皮肤变换监听
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // For example skinStyle "Dark" gives "skin_bar_dark"; Locale.ROOT keeps the lowercasing
        // the same under any device locale.
        binding.toolBar.setBackgroundDrawableRes(
            "skin_bar_${skinStyle.lowercase(
                Locale.ROOT)}")
    }
}
