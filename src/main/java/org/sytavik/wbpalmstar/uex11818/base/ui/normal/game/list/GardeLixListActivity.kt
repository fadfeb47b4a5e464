/*
 * Shows a full-screen game list with a banner fragment, a horizontally scrolling message marquee,
 * a drawer menu and a game list fragment already placed in the layout. onCreate sets the content
 * view and a transparent status bar, then wires the toolbar, banner, marquee and game list in that
 * order. Picking a game stores its code in GameConfigManager, opens the lottery game page and
 * finishes this screen. Back opens the home page instead. Marquee data is reloaded on each resume,
 * and its auto-scroll is stopped on each pause.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.list

import android.graphics.Color
import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import app.constants.IntConstants
import databinding.ActivityVietnamGameListBinding
import delegate.ActivityBindingDelegate
import app.coroutine.ResourceUtils
import extensions.defaultCommit
import androidx.activity.result.contract.ActivityResultContracts
import listener.ChipClickListener
import message.MarqueeAdapter
import message.MessageDetailDialog
import org.greenrobot.eventbus.EventBus
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.NavGameInfoOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import app.util.DimensionUtils
import util.StatusBarUtils
import util.hide
import util.navigateTo
import fragment.BindingMode
import fragment.ViewBindingHelper

class GardeLixListActivity : RedEnvelopeRainActivity() {

    /**
     * Set on the first game click and never cleared, so a quick second tap before finish takes
     * effect does not navigate again.
     */
    private var gameSelected = false

    /**
     * Registered in onCreate with an empty callback, so results from activities started through it
     * are ignored.
     */
    lateinit var activityLauncher: ActivityResultLauncher<*>

    val binding: ActivityVietnamGameListBinding by ActivityBindingDelegate {
        ViewBindingHelper.createActivityBinding(
          owner = this,
          viewBindingClass = ActivityVietnamGameListBinding::class.java,
          mode = BindingMode.INFLATE,
        )
    }

    /**
     * Read on first use in setupToolbar and then cached.
     */
    private val statusBarHeight by lazy {
        StatusBarUtils.getStatusBarHeight(this) // 状态栏高度
    }

    /**
     * Marquee adapter
     */
    private val marqueeAdapter = MarqueeAdapter()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // Lets content draw under the status bar; setupToolbar then sizes viewStatusBar to the
        // status bar height, which keeps the toolbar below it.
        window.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        // registerForActivityResult has to be called before the activity reaches STARTED, which is
        // why it is done here.
        activityLauncher = registerForActivityResult(
          ActivityResultContracts.StartActivityForResult()
        ) {
        }

        setupToolbar()
        setupBannerFragment()
        setupMarqueeList()
        setupGameListFragment()
    }


    /**
     * 初始化游戏列表 Fragment
     */
    private fun setupGameListFragment() {
        try {
            // The cast throws if the container holds no GardeLixListV2Fragment; the catch below
            // then leaves game clicks with no listener.
            val lotteryGameListFragment = supportFragmentManager.findFragmentById(IntConstants.flGameList) as GardeLixListV2Fragment

            lotteryGameListFragment.setOnGameClickListener(object : GardeLixListV2Fragment.OnGameClickListener {
                override fun onLoaded() {

                }

                override fun onGameClick(game: NavGameInfoOutput.Game?) {
                    if (!gameSelected) {
                        gameSelected = true

                        // A null game stores a null code, and navigation still goes ahead.
                        GameConfigManager.setLastGameCode(game?.code)

                        navigateTo(
                          this@GardeLixListActivity,
                          NavPage.Main.LotteryGame())

                        // Finishing after navigating keeps this list off the back stack of the
                        // lottery page.
                        finish()
                    }
                }
            })
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 初始化 Banner Fragment
     */
    private fun setupBannerFragment() {
        try {
            val adBarFragment: TallaNixFragment
            val tag = TallaNixFragment::class.java.simpleName
            val fm = supportFragmentManager

            // A fragment with this tag can already exist, for example after the fragment manager
            // restores state on recreation; reusing it with show avoids adding a second copy.
            val existingFragment = fm.findFragmentByTag(tag) as? TallaNixFragment

            if (existingFragment != null) {
                // 切换到 TallaNixFragment
                adBarFragment = existingFragment
                defaultCommit(fm, adBarFragment, tag, false, null) {
                    show(adBarFragment)
                }
            } else {
                // 创建新的 TallaNixFragment
                adBarFragment = TallaNixFragment.newInstance(true)

                defaultCommit(fm, adBarFragment, tag, false, null) {
                    add(
                      IntConstants.flTallaNix, adBarFragment, tag)
                }
            }

            // Set on whichever instance was chosen, so both a reused and a new banner close the
            // drawer on a left click.
            adBarFragment.setLeftClickListener {
                closeDrawerOnClick(it)
            }

            binding.layoutDrawerMenu.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            // Any failure above is only logged, and later steps such as the drawer width change
            // are then skipped.
            e.printStackTrace()
        }
    }

    /**
     * Fragment 左侧关闭抽屉点击事件
     */
    private fun closeDrawerOnClick(v: View?) {
        // Closes every open drawer in drawerLayout.
        binding.drawerLayout.closeDrawers()
    }

    /**
     * 初始化 Toolbar
     */
    private fun setupToolbar() {
        // The cast assumes viewStatusBar sits in a ConstraintLayout; reassigning layoutParams
        // makes the view lay out again at the new height.
        val layoutParams = binding.viewStatusBar.layoutParams as ConstraintLayout.LayoutParams
        layoutParams.height = statusBarHeight
        binding.viewStatusBar.layoutParams = layoutParams

        binding.ivBack.setOnClickListener { onBackClick(it) }
        binding.ivMenu.setOnClickListener { onMenuClick(it) }
    }

    /**
     * 返回按钮事件
     */
    private fun onBackClick(view: View) {
        onBackPressed()
    }

    /**
     * 菜单按钮事件
     */
    private fun onMenuClick(view: View) {
        // Acts as a toggle. An open drawer is closed; otherwise a GameMenuRefreshEvent is posted
        // first, so subscribers can refresh the menu before it opens.
        if (binding.drawerLayout.isDrawerOpen(binding.layoutDrawerMenu)) {
            binding.drawerLayout.closeDrawers()
        } else {
            EventBus.getDefault()
                .post(GameMenuRefreshEvent())

            binding.drawerLayout.openDrawer(binding.layoutDrawerMenu)
        }
    }

    /**
     * Refresh content
     */
    private fun refreshMarquee() {
        try {
            // Messages are chosen by the logged-in user's rechLevel. An exception from either
            // manager goes to the catch block, which stops scrolling and clears the adapter.
            val dataList = MessageManager.getMarqueesMessage(UserDataManager.getLoginData().rechLevel)

            // An empty list stops auto-scroll, but the adapter still receives the empty list
            // below.
            if (dataList.isEmpty()) {
                binding.rvMarquee.stopAutoScroll()
            } else {
                binding.rvMarquee.startAutoScroll()
            }

            marqueeAdapter.setData(dataList.toMutableList(), false)
        } catch (e: Exception) {
            e.printStackTrace()
            binding.rvMarquee.stopAutoScroll()
            marqueeAdapter.setData(null, false)
        }
    }

    /**
     * Override functions
     */
    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)

        // Resource names are built from the skin style; for example, style "Dark" gives
        // "skinBackgroundDark" and "ic_adv_dark".
        ResourceUtils.setSkinBackground(binding.blockBroadcast, "skinBackground$skinStyle")
        ResourceUtils.setSkinBackground(binding.smartRefreshLayout, "skinBackground$skinStyle")
        ResourceUtils.setBackgroundDrawableRes(binding.ivBroadcast, "ic_adv_${skinStyle.lowercase()}")
    }

    /**
     * Marquee setup
     */
    fun setupMarqueeList() {
        // When features are hidden, the broadcast block is hidden and neither the layout manager,
        // the adapter nor the click listener is set, yet refreshMarquee still runs on each resume.
        if (AppConfigManager.isFeaturesHiding) {
            binding.blockBroadcast.hide()
            return
        }

        binding.rvMarquee.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvMarquee.adapter = marqueeAdapter

        marqueeAdapter.setOnItemClickListener(object : ChipClickListener<PushMsgListOutput.Data> {

            override fun onItemClick(select: PushMsgListOutput.Data) {
                try {
                    showMessageDetail(select)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        })
    }

    /**
     * 显示消息详情
     */
    private fun showMessageDetail(data: PushMsgListOutput.Data) {
        try {
            MessageDetailDialog(this)
                .setMessage(data)
                .show()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 重写返回功能
     */
    @Deprecated("Deprecated in Java")
    override fun onBackPressed() {
        // Back does not return to the previous screen: this activity finishes and the home page is
        // opened.
        this.finish()
        navigateTo(this, NavPage.Main.Home())
    }

    override fun onPause() {
        super.onPause()
        // Paired with refreshMarquee in onResume, which restarts scrolling only when there are
        // messages.
        binding.rvMarquee.stopAutoScroll()
    }

    override fun onResume() {
        super.onResume()
        // 刷新内容
        refreshMarquee()
    }

    companion object
}
