/*
 * Shows two lists on one screen and switches between them with two tabs: a rankings list with
 * follow and unfollow actions, and a bet-win feed that fills itself over time. Rankings are
 * fetched with the chat token; if there is no token yet, the ranking tab starts ChatService, and
 * the later CHAT_CONFIG event supplies the token and triggers the fetch. The bet-win tab starts a
 * Timer that ticks every 2000 ms. Each tick asks the view model for more rows while fewer than
 * five wait in pendingBetWins, and moves one waiting row into the adapter on the main thread.
 * View-model results arrive through the streams collected in onCreate, which update the adapters,
 * the empty view and the shared loading indicator.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.rankings

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View

import androidx.drawerlayout.widget.DrawerLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import adapter.BetWinAdapter
import adapter.BillApiService
import app.base2.RedEnvelopeRainActivity
import app.tallanix.TallaNixFragment
import databinding.ActivityRankingsBinding
import app.dialog.ConfirmDialog
import ext.defaultCommit
import ext.launchCoroutine
import ext.setBackgroundDrawableRes
import fragment.BindingMode
import fragment.activityBinding
import fragment.activityViewModels
import listener.OnFollowListener
import res.R
import app.util.ClickTracker
import app.util.DimensionUtils
import app.util.ToastUtil
import app.viewmodel.AppViewModelFactory
import viewmodel.RankingViewModel

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addParentheses
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.RankFollowInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.rankings.BetWinOutput
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.data.service.ServiceManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameMenuRefreshEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatDataEvent
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat.ChatUIEvent
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.view.MyItemAnimator

import java.util.ArrayList
import java.util.Locale
import java.util.Stack
import java.util.Timer
import java.util.TimerTask

class RankingsActivityNew : RedEnvelopeRainActivity() {

    /**
     * Starts from any chat config already held and may be empty. onEvent(ChatDataEvent) replaces
     * it, and it is sent with every rankings fetch and follow request.
     */
    private var token: String = ChatManager.getChatConfigOutput()?.token.orEmpty()

    private val rankingViewModel by activityViewModels<RankingViewModel>(AppViewModelFactory.getInstance())
    private val binding by activityBinding<ActivityRankingsBinding>(BindingMode.INFLATE)

    private val rankingAdapter = BillApiService()
    private val betWinAdapter = BetWinAdapter()
    /**
     * True until the first bet-win batch after selecting the bet-win tab is handled. For that
     * batch, addBetWins shows up to 15 rows at once instead of queueing them.
     */
    private var firstLoad = true
    /**
     * Set from a Loading result until Success or Error, so loadBetWins does not start a second
     * bet-win fetch while one is pending.
     */
    private var isLoading = false
    /**
     * Rows waiting to be shown, one per timer tick. Because this is a stack, the row pushed last
     * is shown first.
     */
    private val pendingBetWins: Stack<BetWinOutput> = Stack()
    /**
     * The chat dialog currently on screen, kept so that a new SHOW event or a HIDE event can
     * dismiss it.
     */
    private var myDialog: ConfirmDialog? = null

    /**
     * Null while the bet-win feed is stopped. A cancelled Timer cannot schedule again, so
     * stopSchedule drops it and startSchedule creates a new one.
     */
    private var timer: Timer? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatDataEvent) {
        try {
            Log.d(TAG, "ChatDataEvent ==> eventType: " + event.dataType)
            // Only CHAT_CONFIG is handled. It is the reply that lets a ranking tab opened without
            // a token load its data.
            when (event.dataType) {
                ChatDataEvent.DataType.CHAT_CONFIG -> {
                    token = event.chatConfigOutput?.token.orEmpty()
                    rankingViewModel.fetchRankings(token)
                }
                else -> {}
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(event: ChatUIEvent) {
        val type = event.eventType
        val content = event.content
        Log.d(TAG, "ChatDataChangeEvent ==> event.eventType = :" + type + " event.content = :" + content)
        when (event.eventType) {
            // Any open dialog is dismissed first, so myDialog holds at most one.
            ChatUIEvent.DataType.SHOW_DIALOG_CLOSED -> {
                myDialog?.dismiss()
                myDialog = showChatDialog(event.content.orEmpty())
            }
            ChatUIEvent.DataType.HIDE_DIALOG_CLOSED -> {
                myDialog?.dismiss()
                myDialog = null
            }

            else -> {}
        }
    }

    private fun bindTabListeners() {
        // Pull-to-refresh refetches with the current token. It is enabled only while the ranking
        // tab is selected.
        binding.rnRankings.setOnRefreshListener {
            rankingViewModel.fetchRankings(token)
        }
        binding.betWinTab.setOnClickListener {
            ClickTracker.track(binding.betWinTab)

            animateTabIndicator(true)
            binding.betWinTab.isSelected = true
            binding.rankingTab.isSelected = false
            // The timer feeds the bet-win list, so pull-to-refresh is turned off on this tab.
            binding.rnRankings.isEnabled = false
            binding.recyclerView.adapter = betWinAdapter
            // Resetting firstLoad and the queue makes the next batch fill the list from scratch.
            // The loading indicator set here is cleared by the first bet-win result in
            // observeBetWins.
            firstLoad = true
            pendingBetWins.clear()
            betWinAdapter.setData(ArrayList())
            mainViewModel.setLoading(true)
            startSchedule()
        }
        binding.rankingTab.setOnClickListener {
            ClickTracker.track(binding.rankingTab)

            animateTabIndicator(false)
            binding.betWinTab.isSelected = false
            binding.rankingTab.isSelected = true
            binding.rnRankings.isEnabled = true;
            binding.recyclerView.adapter = rankingAdapter
            rankingAdapter.setData(null)
            // Without a token the fetch is deferred: ChatService is started, and
            // onEvent(ChatDataEvent) fetches once CHAT_CONFIG arrives.
            if(token.isEmpty()){
                ServiceManager.setIsFromPublicChatRoom(ServiceManager.ChatRoomCategory.PUBLIC)
                startService(Intent(this@RankingsActivityNew, ChatService::class.java))
            }else{
                rankingViewModel.fetchRankings(token)
            }
            // Leaving the bet-win tab stops its timer, so no more rows are fetched or posted.
            stopSchedule()
        }
        // Clicking the ranking tab in code sets the initial tab state and triggers the first
        // rankings load.
        binding.rankingTab.performClick()
    }

    private fun setupGameMenu() {
        try {
            // Locked closed, so the drawer opens only through the menu button and not by swiping.
            binding.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
            val rightActivityId = R.id.game_menu_container
            val tag = TallaNixFragment::class.java.simpleName
            val rightFragmentTransaction = this@RankingsActivityNew.supportFragmentManager
            val currentFragment = rightFragmentTransaction.findFragmentByTag(tag)
            val rightFragment: TallaNixFragment
            // An existing fragment found by tag is reused, so TallaNixFragment is not added twice
            // after the activity is recreated.
            if (currentFragment is TallaNixFragment) {
                rightFragment = currentFragment
                rightFragmentTransaction.defaultCommit(rightFragment, tag, false, null) { show(rightFragment) }
            } else {
                rightFragment = TallaNixFragment.newInstance()
                rightFragmentTransaction.defaultCommit(rightFragment, tag, false, null) { add(rightActivityId, rightFragment, tag) }
            }
            rightFragment.setLeftClickListener { binding.drawerLayout.closeDrawers() }
            binding.gameMenuLayout.layoutParams.width = DimensionUtils.getDesignHeight()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun setupList() {
        binding.recyclerView.layoutManager = LinearLayoutManager(this@RankingsActivityNew, RecyclerView.VERTICAL, false)
        binding.recyclerView.itemAnimator = MyItemAnimator()
        // Both callbacks pass the row position to the view model. The matching result in
        // followUser or unfollowUser uses it to update that row.
        rankingAdapter.setOnFollowListener(object : OnFollowListener {
            override fun followCallback(userFk: String, position: Int) {
                val followInput = RankFollowInput()
                followInput.setFollowingUserFk(userFk).setToken(token)
                rankingViewModel.follow(position, followInput)
            }

            override fun cancelFollowCallback(userFk: String, position: Int) {
                val followInput = RankFollowInput()
                followInput.setFollowingUserFk(userFk).setToken(token)
                rankingViewModel.cancelFollow(position, followInput)
            }
        })
    }

    private fun bindHeaderButtons() {
        binding.backButton.setOnClickListener {
            onBackPressed()
        }
        binding.menuButton.setOnClickListener {
            if (binding.drawerLayout.isDrawerOpen(binding.gameMenuLayout)) {
                binding.drawerLayout.closeDrawers()
            } else {
                // The menu is told to refresh before the drawer opens.
                EventBus.getDefault().post(GameMenuRefreshEvent())
                binding.drawerLayout.openDrawer(binding.gameMenuLayout)
            }
        }
    }

    private fun showTitle() {
        binding.subtitleText.text = addParentheses(getString(R.string.rankings_tip))
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // The toolbar drawable is looked up by name; for example, skin style "Dark" gives
        // "skin_bar_dark". Locale.ROOT keeps the lowercasing independent of the device language.
        binding.toolBar.setBackgroundDrawableRes("skin_bar_${skinStyle.lowercase(Locale.ROOT)}")
    }

    fun loadBetWins() {
        // Called from the timer thread. It returns early while a fetch is pending, so ticks during
        // a slow request start nothing new.
        if (isLoading) return
        rankingViewModel.fetchBetWins()
    }

    fun createRefreshTask(): TimerTask {
        return object : TimerTask() {
            override fun run() {
                try {
                    // A refill is requested only when the queue is low: with 3 rows waiting a
                    // fetch starts, with 7 it does not. Either way, one row is still moved on this
                    // tick.
                    if (pendingBetWins.size < 5) loadBetWins()

                    // The adapter and RecyclerView must be touched on the main thread, so the pop
                    // and insert are posted there.
                    postToMainThread {
                        try {
                            if (pendingBetWins.isNotEmpty()) {
                                betWinAdapter.addItem(pendingBetWins.pop() as BetWinOutput)
                                // The list scrolls to the top only if it is already at the top, so
                                // it does not jump while the user reads further down.
                                if (!binding.recyclerView.canScrollVertically(-1)) {
                                    binding.recyclerView.scrollToPosition(0)
                                }
                            }
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    fun animateTabIndicator(isUp: Boolean) {
        // Tab left edges are positions inside their parent and are 0 before layout, which is why
        // onWindowFocusChanged runs this again.
        val startPos = binding.betWinTab.left.toFloat()
        val endPos = binding.rankingTab.left.toFloat()
        if (isUp) {
            val animator = ObjectAnimator.ofFloat(binding.tabIndicator, "translationX", startPos)
            animator.start()
        } else {
            val animator = ObjectAnimator.ofFloat(binding.tabIndicator, "translationX", endPos)
            animator.start()
        }
    }

    fun unfollowUser() {
        rankingViewModel.cancelFollowResult.launchCoroutine(this) {
            when (it) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Success -> {
                    Log.i(TAG, "取消關注成功!!!")
                    mainViewModel.setLoading(false)
                    // The result's data is used as the adapter position whose follow state is
                    // cleared.
                    it.data?.let { position -> rankingAdapter.updateFollowState(position, false) }
                    ToastUtil.showIconToastDefault(this@RankingsActivityNew, getString(R.string.unfollow_success), null)
                }

                is RepoApiResult.Error -> {
                    Log.e(TAG, "取消關注失敗!!!")
                    mainViewModel.setLoading(false)
                    showError(it.error ?: ErrorOutput(getString(R.string.request_failed)))
                }

                else -> {}
            }
        }
    }

    fun followUser() {
        rankingViewModel.followResult.launchCoroutine(this) {
            when (it) {
                is RepoApiResult.Loading -> mainViewModel.setLoading(true)
                is RepoApiResult.Success -> {
                    Log.i(TAG, "關注成功!!!")
                    mainViewModel.setLoading(false)
                    ToastUtil.showIconToastDefault(this@RankingsActivityNew, getString(R.string.follow_success), null)
                    // The result's data is used as the adapter position that is marked as
                    // followed.
                    it.data?.let { position -> rankingAdapter.updateFollowState(position, true) }
                }

                is RepoApiResult.Error -> {
                    Log.e(TAG, "關注失敗!!!")
                    mainViewModel.setLoading(false)
                    showError(it.error ?: ErrorOutput(getString(R.string.request_failed)))
                }

                else -> {}
            }
        }
    }

    fun observeBetWins() {
        rankingViewModel.betWinsResult.launchCoroutine(this) {
            // This local helper shadows the activity's showError. It only resets isLoading and the
            // loading indicator, so the next tick can fetch again.
            fun showError(data: ErrorOutput?) {
                Log.e(TAG, "獲取排行榜資料 失敗!!!")
                isLoading = false
                mainViewModel.setLoading(false)
            }

            when (it) {
                RepoApiResult.Loading -> {
                    binding.emptyView.visibility = View.GONE
                    isLoading = true
                }

                is RepoApiResult.Success -> {
                    Log.i(TAG, "獲取排行榜資料 成功!!!")
                    isLoading = false
                    try {
                        mainViewModel.setLoading(false)
                        val data = it.data
                        // A null body or null rows is treated as an empty batch, which still ends
                        // first-load handling.
                        addBetWins(data?.rows ?: ArrayList())
                    } catch (e: Exception) {
                        e.printStackTrace()
                        showError(ErrorOutput(e.message))
                    }
                }

                is RepoApiResult.Error -> showError(it.error)
                else -> {}
            }
        }
    }

    fun loadRankings() {
        rankingViewModel.rankingsResult.launchCoroutine(this) {
            // Shared by Error results and by exceptions thrown while handling Success. It stops
            // the refresh animation and shows the empty view.
            fun handleError(output: ErrorOutput?) {
                Log.e(TAG, "獲取排行榜資料 失敗!!!")
                mainViewModel.setLoading(false)
                showError(output ?: ErrorOutput())
                binding.rnRankings.finishRefresh()
                binding.emptyView.visibility = View.VISIBLE
            }

            when (it) {
                is RepoApiResult.Loading -> {
                    binding.emptyView.visibility = View.GONE
                    // The old list is cleared during loading, so stale rankings are not shown
                    // under the loading indicator.
                    rankingAdapter.setData(null)
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success -> {
                    Log.i(TAG, "獲取排行榜資料 成功!!!")
                    try {
                        mainViewModel.setLoading(false)
                        binding.rnRankings.finishRefresh()
                        val data = it.data
                        // Only a non-null empty list shows the empty view. A null body gives a
                        // null size, which is not 0, so the empty view stays hidden and the
                        // adapter receives null.
                        if (data?.size == 0) {
                            binding.emptyView.visibility = View.VISIBLE
                        } else {
                            binding.emptyView.visibility = View.GONE
                        }
                        rankingAdapter.setData(data)
                    } catch (e: Exception) {
                        e.printStackTrace()
                        handleError(ErrorOutput().apply {
                            msg = e.message
                        })
                    }
                }
                is RepoApiResult.Error -> handleError(it.error)
                else -> {}
            }
        }
    }

    fun addBetWins(betWins: MutableList<BetWinOutput>) {
        // Holds the rows that still go to the queue; after the first load, that is the whole
        // batch.
        var tempBetWins = betWins
        if (firstLoad) {
            firstLoad = false
            // On the first batch, 20 rows would show rows 5..19 at once and queue rows 0..4, and
            // since they are pushed in order, row 4 comes out first. With fewer than 15 rows, all
            // are shown and nothing is queued.
            if (betWins.size < 15) {
                betWinAdapter.setData(betWins)
                tempBetWins = ArrayList()
            } else {
                // Show initial data.
                betWinAdapter.setData(betWins.subList(betWins.size - 15, betWins.size))
                tempBetWins = betWins.subList(0, betWins.size - 15)
            }
        }

        for (betwin in tempBetWins) {
            pendingBetWins.push(betwin)
        }
    }

    fun showChatDialog(content: String): ConfirmDialog {
        val dialog = ConfirmDialog(this)
        dialog.title = getString(R.string.dialog_title)
        dialog.setMessage(content)
        dialog.setNegativeText(null)
        // Confirming closes the whole screen, not just the dialog. With the negative text set to
        // null and outside touches ignored, this is the dialog's only button.
        dialog.setPositiveListener {
            dialog.dismiss()
            finish()
        }
        dialog.setCanceledOnTouchOutside(false)
        dialog.show()
        return dialog
    }

    fun startSchedule() {
        try {
            // Stopping first means a repeated tab click never leaves two timers running.
            stopSchedule()
            Log.i(TAG, "Start schedule!!!")
            if (null == timer) {
                timer = Timer()
            }
            // The first tick runs immediately, then every 2000 ms on the Timer's own thread.
            timer?.schedule(createRefreshTask(), 0, 2000)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    fun stopSchedule() {
        try {
            Log.i(TAG, "Stop schedule!!!")
            // Cancelling ends future ticks, but work a tick already posted to the main thread can
            // still run once.
            timer?.cancel()
            timer = null
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        binding.emptyView.visibility = View.GONE

        bindHeaderButtons()
        showTitle()
        setupGameMenu()

        bindTabListeners()
        setupList()
        // Each result stream is collected once here. Tab switches only issue requests, and their
        // results arrive through these collectors.
        loadRankings()
        followUser()
        unfollowUser()
        observeBetWins()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so its thread does not keep fetching and posting to a destroyed
        // activity.
        stopSchedule()
    }

    override fun onResume() {
        super.onResume()
        // Asks the ranking adapter to refresh each time the screen returns to the foreground.
        rankingAdapter.refresh()
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        // Once layout positions are known, moves the indicator back under the ranking tab. When
        // bet-win is selected, it stays where the click put it.
        if (binding.rankingTab.isSelected) {
            animateTabIndicator(false)
        }
        super.onWindowFocusChanged(hasFocus)
    }

    companion object {
        private const val TAG = "RankingsActivityNew"
    }

}
