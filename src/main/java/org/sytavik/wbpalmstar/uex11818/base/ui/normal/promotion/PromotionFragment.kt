/*
 * Drives a promotions screen with three tabs (promotion, recommended, bonus collect) that share
 * one RecyclerView, swapping its adapter and contents whenever a tab is selected. Flows from the
 * activity-scoped PromotionViewModel drive it. A Success state rebuilds the tabs and categories.
 * The collect-list flow fills the bonus list page by page through collectPage, and the reload flow
 * starts again from page one after an award is applied. Award errors with two specific codes open
 * a phone-verification activity, whose result updates the stored phone and restarts the chat
 * service, and an optional promotion video player lives between onResume and onStop when the
 * config enables it.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion

import app.promotion.BonusCollectAdapter
import app.promotion.PromotionAdapter
import app.promotion.PromotionCategoryAdapter
import android.app.Activity
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.Paint
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import bindingutil.CreateMethod
import bindingutil.ViewBindingUtils
import com.google.android.material.tabs.TabLayout
import config.isPromotionVideoEnabled
import delegate.FragmentLazyProperty
import app.dialog.ConfirmDialog
import display.screenDensity
import ext.collectWithLifecycle
import ext.getDrawableByName
import ext.loadImage
import ext.updateMargins
import ext.updateSize
import fragment.BaseBindingFragment as BaseFragment
import listener.OnItemClickListener
import logging.AppLogger
import navigation.navigateTo
import navigation.openActivityPage
import navigation.openLink
import navigation.openReliefEvent
import navigation.openReturnEvent
import navigation.openRoulette
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.ActivityType
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.Promotion
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.CollectPageInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusCollectActivity
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusCollectOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionImageCategory
import org.sytavik.wbpalmstar.uex11818.base.data.service.ChatService
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentPromotionBinding
import org.sytavik.wbpalmstar.uex11818.base.databinding.ItemPromotionTabBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_profile.MinePhoneVerifyActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.vm.PromotionState
import promotion.PromotionViewModel
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import recycler.setupRecyclerView
import res.R
import kotlin.math.roundToInt

/**
 * The binding, view models and adapters are all resolved lazily, so none of them is touched before
 * initView runs, except bindPhoneLauncher, which is registered at construction.
 */
class PromotionFragment : BaseFragment<FragmentPromotionBinding>() {

    companion object

    /**
     * Resolved from the activity's ViewModelStore with the app factory, so every fragment hosted
     * by the same activity receives the same PromotionViewModel instance and its flows.
     */
    val viewModel: PromotionViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, FragmentLazyProperty<PromotionViewModel>> { factory ->
        FragmentLazyProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory)[PromotionViewModel::class.java]
        }
    }
    /**
     * Used here only to switch the activity-wide loading indicator on and off around
     * promotionState.
     */
    private val mainViewModel: MainViewModel by FragmentLazyProperty { _: Fragment ->
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }
    override val binding: FragmentPromotionBinding by FragmentLazyProperty { _: Fragment ->
        ViewBindingUtils.createBinding(this, FragmentPromotionBinding::class.java, null, false, CreateMethod.INFLATE)
    }

    /**
     * Holds only the dialog built by showDialog; each call dismisses and replaces it, while the
     * invite dialog from the action click is never stored here.
     */
    private var dialog: ConfirmDialog? = null

    var promotionClickListener: OnItemClickListener<Promotion>? = null

    /**
     * Mirrors the rows shown by bonusCollectAdapter; updateEmptyView reads it to decide whether
     * the bonus tab is empty.
     */
    private val collectList = ArrayList<BonusCollectActivity>()

    /**
     * Page number the next load-more request uses; it starts at 1, is reset to 1 after a
     * successful award, and only grows when a page returns rows.
     */
    private var collectPage = 1

    /**
     * 是否有categories列表
     */
    private var hasGeneralCategories = false

    /**
     * Non-null only between initPlayer and releasePlayer; onPlayClick does nothing while it is
     * null.
     */
    private var player: ExoPlayer? = null

    /**
     * Tab index selected after every Success rebuild; the addTab order makes 0 promotion, 1
     * recommended and 2 bonus collect.
     */
    var defaultTabPosition = 0

    val promotionAdapter: PromotionAdapter by lazy {
        PromotionAdapter().apply {
            setOnImageClick(object : OnItemClickListener<Promotion> {
                override fun onItemClick(item: Promotion) {
                    // A non-empty image link wins; otherwise the click goes to
                    // promotionClickListener, and with no listener set nothing opens.
                    if (!item.imageLink1.isNullOrEmpty()) {
                        openLink(context, item.imageLink1)
                    } else {
                        promotionClickListener?.onItemClick(item)
                    }
                    // Marking as read only happens for unread items; an activityId that is not
                    // numeric reaches the view model as null.
                    if (!item.isRead) {
                        viewModel.readImagePromotion(item.activityId?.toLongOrNull())
                    }
                }
            })
            setOnActionClick(object : OnItemClickListener<Promotion> {
                override fun onItemClick(item: Promotion) {
                    when (item.activityTypeEnum) {
                        // Returning here skips the read-marking below, so items without a known
                        // type stay unread.
                        null -> return
                        ActivityType.ROULETTE_EVENT -> activity?.let { openRoulette(it) }
                        ActivityType.RELIEF_EVENT -> activity?.let {
                            // The string activityType is parsed to an Int, falling back to -1 when
                            // it is missing or not numeric.
                            openReliefEvent(it, item.activityId ?: "", item.activityType?.toIntOrNull() ?: -1)
                        }
                        // Shows a non-cancelable message with only a confirm button; it is not
                        // kept in the dialog field, so showDialog never dismisses it.
                        ActivityType.INVITE_FRIEND -> {
                            val dialogContext = binding.root.context
                            val inviteDialog = ConfirmDialog(dialogContext)
                            inviteDialog.setTitleText(null)
                            inviteDialog.setContent(item.activityDesc)
                            inviteDialog.setPositiveText(this@PromotionFragment.getString(R.string.confirm))
                            inviteDialog.setNegativeText(null)
                            inviteDialog.setCanceledOnTouchOutside(false)
                            inviteDialog.setCancelable(false)
                            inviteDialog.show()
                        }
                        ActivityType.RETURN_EVENT -> activity?.let { openReturnEvent(it) }
                        else -> openActivityPage(context, item.activityType ?: "")
                    }
                    // Runs after every navigation branch, so any item with a non-null type is
                    // marked read once acted on.
                    if (!item.isRead) {
                        viewModel.readPromotion(item.activityId?.toLongOrNull())
                    }
                }
            })
        }
    }
    val categoryAdapter: PromotionCategoryAdapter by lazy {
        PromotionCategoryAdapter().apply {
            setOnCategoryClick(object : OnItemClickListener<PromotionImageCategory> {
                override fun onItemClick(item: PromotionImageCategory) {
                    // A null category id is passed as null; only the GENERAL list is replaced and
                    // the empty view is not recomputed here.
                    val list = viewModel.getPromotionsByCategory(item.id?.toString())
                    promotionAdapter.setPromotions(PromotionType.GENERAL, list)
                }
            })
        }
    }
    val bonusCollectAdapter: BonusCollectAdapter by lazy {
        BonusCollectAdapter().apply {
            // The id is sent as a string; success or failure comes back through applyAwardResult
            // in observeApplyAward.
            setOnApplyClick { activity: BonusCollectActivity ->
                viewModel.applyAward(activity.id.toString())
            }
            setOnLoadMore {
                // Requests page collectPage with 10 rows; collectPage only advances in the
                // collectListResult collector, so a failed page is requested again with the same
                // number.
                viewModel.getBonusCollectList(CollectPageInput(collectPage, 10))
            }
            setOnItemClick { activity: BonusCollectActivity ->
                when (activity.activityTypeEnum) {
                    // These three types share one generic activity page, keyed by the numeric type
                    // turned into text.
                    ActivityType.CONSTANTLY_EVENT,
                    ActivityType.DAILY_LOGIN_EVENT,
                    ActivityType.SMASH_GOLDEN_EGG ->
                        openActivityPage(requireContext(), activity.activityType.toString())
                    ActivityType.ROULETTE_EVENT -> openRoulette(requireActivity())
                    ActivityType.RELIEF_EVENT -> openReliefEvent(
                        requireContext(),
                        activity.activityId.toString(),
                        activity.activityType ?: -1
                    )
                    // Any other type, including null, is ignored.
                    ActivityType.THIRD_REBATE -> requireContext().navigateTo(NavPage.Others.ThirdRebate)
                    else -> {}
                }
            }
        }
    }

    /**
     * Registered as a field initializer because result launchers must be registered before the
     * fragment reaches STARTED.
     */
    private val bindPhoneLauncher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { onBindPhoneResult(it) }

    private fun observeApplyAward() {
        // 观察领取奖励结果
        viewModel.applyAwardResult.collectWithLifecycle(viewLifecycleOwner) { result ->
            if (result !is RepoApiResult.Loading) {
                if (result is RepoApiResult.Error) {
                    val code = result.error.code
                    // Only these two error codes offer phone verification; the dialog's positive
                    // button launches MinePhoneVerifyActivity and the outcome lands in
                    // onBindPhoneResult.
                    if (code == 2373 || code == 50114) {
                        showDialog(
                            title = getString(R.string.verify_phone_title),
                            content = result.error.msg,
                            onPositive = {
                                bindPhoneLauncher.launch(Intent(context, MinePhoneVerifyActivity::class.java))
                            }
                        )
                    } else {
                        // Every other error just shows its message with a plain confirm button.
                        showDialog(content = result.error.msg)
                    }
                } else if (result is RepoApiResult.Success) {
                    AppLogger.info("Apply Award success")
                    // Resetting to page 1 before reloading makes the following collectListResult
                    // replace the adapter data instead of appending to it.
                    collectPage = 1
                    viewModel.reloadCollectActivities()
                }
            }
        }
    }

    /**
     * Also hides the view, so the play button loses its selected state together with the player.
     */
    private fun releasePlayer() {
        player?.release()
        player = null
        hidePlayer()
    }

    private fun hidePlayer() {
        binding.playerView.visibility = View.GONE
        binding.ivPlay.isSelected = false
    }

    /**
     * Builds a new player each time; the view's visibility, the button's selected state and
     * autoplay all follow the same config flag.
     */
    private fun initPlayer() {
        val player = ExoPlayer.Builder(requireContext()).build()
        val videoEnabled = isPromotionVideoEnabled()
        binding.ivPlay.isSelected = videoEnabled
        binding.playerView.visibility = if (videoEnabled) View.VISIBLE else View.GONE
        binding.playerView.player = player
        // Falls back to an empty URI when video is disabled, although onResume only calls
        // initPlayer when it is enabled.
        val mediaItem = MediaItem.fromUri(
            if (isPromotionVideoEnabled()) "https://cdn.example/home/user/videoforActivity.mp4" else ""
        )
        player.setMediaItem(mediaItem)
        player.repeatMode = Player.REPEAT_MODE_ALL
        player.playWhenReady = videoEnabled
        player.prepare()
        // Stored before the listener is added so the error callback below can reach it through the
        // field.
        this.player = player
        // On a playback error the view is hidden and the stored player is prepared again, retrying
        // the same media item.
        player.addListener(object : Player.Listener {
            override fun onPlayerError(error: PlaybackException) {
                super.onPlayerError(error)
                hidePlayer()
                this@PromotionFragment.player?.prepare()
            }
        })
    }

    override fun onResume() {
        super.onResume()
        // Releasing first means a resume never leaves two players alive, and every resume starts
        // from a freshly built one.
        if (isPromotionVideoEnabled()) {
            releasePlayer()
            initPlayer()
        }
    }

    override fun onStop() {
        super.onStop()
        // Release is tied to onStop, so playback ends whenever the fragment is no longer visible.
        if (isPromotionVideoEnabled()) releasePlayer()
    }

    override fun onDestroyView() {
        // Detaching the list's adapter stops BonusCollectAdapter's countdowns
        // (onDetachedFromRecyclerView).
        binding.rvPromotion.adapter = null
        // The adapter is cleared before super so the binding's views are still reachable.
        super.onDestroyView()
    }

    /**
     * Toggles playback; a playing video is hidden and paused, otherwise the view is shown, the
     * button marked selected and playback resumed.
     */
    private fun onPlayClick(binding: FragmentPromotionBinding, view: ImageView) {
        player?.let { player ->
            if (player.isPlaying) {
                hidePlayer()
                player.pause()
            } else {
                binding.playerView.visibility = View.VISIBLE
                view.isSelected = true
                player.play()
            }
        }
    }

    /**
     * initLayout runs first to set up both category layouts, then the adapters are attached, and
     * the tab listener is registered before any tab exists so every later selection reaches it.
     */
    override fun FragmentPromotionBinding.initView() {
        initLayout(this)

        rvPromotion.adapter = promotionAdapter
        setupRecyclerView(rvPromotion, 0)
        // Only the category list matching the config gets the adapter; the other one stays empty.
        if (AppConfigManager.isPromotionCategoryVertical) rvVCategory.adapter = categoryAdapter
        else rvHCategory.adapter = categoryAdapter

        // The banner and play button only appear when promotion video is enabled; otherwise the
        // banner is hidden.
        if (isPromotionVideoEnabled()) {
            ivBanner.visibility = View.VISIBLE
            ivBanner.updateSize(height = 70.dp)
            ivBanner.updateMargins(start = 12.dp, end = 12.dp)
            ivBanner.loadImage("https://cdn.example/home/user/video-preview/videoforActivity.webp")
            ivPlay.visibility = View.VISIBLE
            ivPlay.updateSize(40.dp, 40.dp)
            ivPlay.setOnClickListener {
                onPlayClick(this@initView, ivPlay)
            }
        } else {
            ivBanner.visibility = View.GONE
        }

        // Tabs are identified by comparing their label text with string resources, so a label that
        // differs from those strings matches no branch.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                // A tab without a custom view is ignored.
                val view = tab?.customView ?: return
                val itemPromotionTabBinding = ItemPromotionTabBinding.bind(view)
                val text = itemPromotionTabBinding.tvTabName.text
                if (text == getString(R.string.tab_promotion)) {
                    root.background = null
                    // The category list is shown again only if the last Success found general
                    // categories.
                    if (hasGeneralCategories) setCategoryVisible(true)
                    else setCategoryVisible(false)
                    tvTitle.text = getString(R.string.promotion_title)

                    val list = viewModel.getPromotionsByCategory()
                    noCollectGroup.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                    // The list is reset to all general promotions, dropping any category filter
                    // picked before.
                    promotionAdapter.setPromotions(PromotionType.GENERAL, viewModel.getPromotionsByCategory())
                    // Reattached because the bonus tab may have swapped the RecyclerView to
                    // bonusCollectAdapter.
                    rvPromotion.adapter = promotionAdapter
                } else if (text == getString(R.string.tab_recommended)) {
                    root.background = null
                    setCategoryVisible(false)
                    tvTitle.text = getString(R.string.promotion_title)

                    val list = PromotionManager.getRecommendedList()
                    noCollectGroup.visibility = if (list.isEmpty()) View.VISIBLE else View.GONE
                    promotionAdapter.setPromotions(PromotionType.RECOMMENDED, list)
                    rvPromotion.adapter = promotionAdapter
                } else if (text == getString(R.string.tab_bonus_collect)) {
                    // Switching to this tab loads nothing; it shows whatever collectList already
                    // holds and recomputes the empty view from it.
                    root.setBackgroundColor(requireContext().getColor(R.color.bonus_collect_background))
                    setCategoryVisible(false)
                    tvTitle.text = getString(R.string.bonus_collect_title)
                    rvPromotion.adapter = bonusCollectAdapter
                    updateEmptyView()
                }
            }

            // Unselect and reselect need no handling because each selection redraws everything
            // itself.
            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        observeApplyAward()

        // Loading and Error only toggle the indicator; the UI is rebuilt only on Success.
        viewModel.promotionState.collectWithLifecycle(viewLifecycleOwner) { state ->
            if (state is PromotionState.Loading) {
                mainViewModel.setLoading(true)
            } else if (state is PromotionState.Error) {
                mainViewModel.setLoading(false)
            } else if (state is PromotionState.Success) {
                // All tabs are removed and re-added on each Success so the tab order and labels
                // always start from scratch.
                tabLayout.removeAllTabs()
                addTab(this@initView, getString(R.string.tab_promotion))

                val categories = ArrayList<PromotionImageCategory>()
                val generalCategories = PromotionManager.getGeneralCategories()
                if (generalCategories.isNotEmpty()) {
                    hasGeneralCategories = true
                    setCategoryVisible(true)
                    // A synthetic "All" entry built from a name alone is placed before the real
                    // categories.
                    categories.add(PromotionImageCategory(name = getString(R.string.category_all)))
                    categories.addAll(generalCategories)
                } else {
                    hasGeneralCategories = false
                    setCategoryVisible(false)
                }
                categoryAdapter.setData(categories)

                val generalList = viewModel.getPromotionsByCategory()
                promotionAdapter.setPromotions(PromotionType.GENERAL, generalList)
                noCollectGroup.visibility = if (generalList.isEmpty()) View.VISIBLE else View.GONE

                // These two are added after the general list is set, keeping bonus collect at
                // index 2, which updateEmptyView and the red dot rely on.
                addTab(this@initView, getString(R.string.tab_recommended))
                addTab(this@initView, getString(R.string.tab_bonus_collect))
                // Selecting the tab triggers the listener above, which sets the list for that tab
                // again.
                tabLayout.getTabAt(defaultTabPosition)?.select()

                // The TabLayout's first child is the strip holding one view per tab; their padding
                // is zeroed so the fixed widths from addTab apply.
                val tabStrip = tabLayout.getChildAt(0) as? ViewGroup
                if (tabStrip != null) {
                    for (index in 0 until tabStrip.childCount) {
                        tabStrip.getChildAt(index).setPadding(0.dp, 0, 0.dp, 0)
                    }
                }

                // A true value shows the red dot on the third tab; a false value leaves the dot as
                // it is.
                UserMessageService.showRewardRedPointFlow.collectWithLifecycle(viewLifecycleOwner) { show ->
                    if (show) {
                        val strip = tabLayout.getChildAt(0) as? ViewGroup
                        if (strip != null) {
                            strip.getChildAt(2).setPadding(0.dp, 0, 0.dp, 0)
                            tabLayout.getTabAt(2)?.customView?.let {
                                ItemPromotionTabBinding.bind(it).ivRedDot.visibility = View.VISIBLE
                            }
                        }
                    }
                }
                // The indicator is turned off only after the tabs, lists and red-dot collector are
                // set up.
                mainViewModel.setLoading(false)
            }
        }

        // An Error only recomputes the empty view; the rows already loaded stay in place.
        viewModel.collectListResult.collectWithLifecycle(viewLifecycleOwner) { result ->
            if (result !is RepoApiResult.Loading) {
                if (result is RepoApiResult.Error) {
                    updateEmptyView()
                } else if (result is RepoApiResult.Success) {
                    val data: BonusCollectOutput? = result.data
                    if (data != null) {
                        // On the first page setData replaces the adapter contents; later pages
                        // append only the newly returned rows.
                        if (collectPage == 1) {
                            collectList.clear()
                            collectList.addAll(data.rows ?: ArrayList())
                            bonusCollectAdapter.setData(collectList)
                        } else {
                            collectList.addAll(data.rows ?: ArrayList())
                            bonusCollectAdapter.appendData(data.rows.orEmpty())
                        }
                        // The total from the response is passed on together with each page.
                        bonusCollectAdapter.setTotal(data.total)
                        // The page only advances when rows came back; for example, page 1 with 10
                        // rows moves collectPage to 2, while an empty page keeps it, so load-more
                        // asks for the same page again.
                        if (!data.rows.isNullOrEmpty()) {
                            collectPage += 1
                        }
                        updateEmptyView()
                    }
                }
            }
        }

        // A successful reload refills collectList and then fetches page 1; since observeApplyAward
        // already set collectPage to 1, that response replaces the adapter data.
        viewModel.reloadResult.collectWithLifecycle(viewLifecycleOwner) { result ->
            if (result !is RepoApiResult.Loading) {
                if (result is RepoApiResult.Error) {
                    updateEmptyView()
                } else if (result is RepoApiResult.Success) {
                    val data: BonusCollectOutput? = result.data
                    if (data != null) {
                        collectList.clear()
                        collectList.addAll(data.rows ?: ArrayList())
                        viewModel.getBonusCollectList(CollectPageInput(1, 10))
                    }
                }
            }
        }
    }

    /**
     * The indicator drawable is looked up by a name built from the lowercased skin, for example
     * "Gold" gives bg_promotion_indicator_gold; with no context the drawable is null.
     */
    fun onSkinChanged(skinStyle: String) {
        val tabLayout = binding.tabLayout
        val drawable = context?.let {
            getDrawableByName(it, "bg_promotion_indicator_${skinStyle.lowercase()}")
        }
        tabLayout.setSelectedTabIndicator(drawable)
    }

    /**
     * Anything other than RESULT_OK with an Intent is ignored.
     */
    private fun onBindPhoneResult(result: ActivityResult) {
        if (result.resultCode == Activity.RESULT_OK) {
            val intent = result.data
            if (intent != null) {
                // 绑定手机成功
                val phone = intent.getStringExtra("bindingPhoneNumberReturn")

                // The stored user info only changes when a non-empty number came back.
                if (!phone.isNullOrEmpty()) {
                    val userInfo = UserDataManager.getUserInfo()
                    userInfo.phone = phone
                    UserDataManager.setUserInfo(userInfo)
                }

                // 刷新聊天
                val context = requireContext()
                // The chat service is stopped and its cached config cleared, then started again
                // only if chat auto-login is enabled.
                context.stopService(Intent(context, ChatService::class.java))
                ChatManager.setChatConfigOutput(null)
                if (AppConfigManager.isChatAutoLoginIsOpen) {
                    val startContext = requireContext()
                    startContext.startService(Intent(startContext, ChatService::class.java))
                }
            }
        }
    }

    /**
     * Builds a custom tab view whose label color follows the selected state and whose size is
     * fixed from the measured label width.
     */
    fun addTab(binding: FragmentPromotionBinding, tabName: String) {
        val tab = binding.tabLayout.newTab()
        val tabBinding = ItemPromotionTabBinding.inflate(LayoutInflater.from(context))
        val textView = tabBinding.tvTabName
        textView.setTextColor(
            ColorStateList(
                arrayOf(
                    intArrayOf(android.R.attr.state_selected),
                    intArrayOf(-android.R.attr.state_selected)
                ),
                intArrayOf(
                    Color.parseColor("#3E4558"),
                    Color.parseColor("#5F616D")
                )
            )
        )
        // Auto-size bounds are converted to pixels with this file's dp extension, which is why the
        // unit is PX.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            textView, 8.dp, 12.dp, 1.dp, TypedValue.COMPLEX_UNIT_PX
        )
        // The width is measured with a copy of the label's paint at its current text size, before
        // any auto-sizing applies.
        val paint = Paint()
        paint.set(textView.paint)
        val textWidth = paint.measureText(tabName)
        textView.text = tabName

        val redDot = tabBinding.ivRedDot
        // Negative margins push the 6dp dot outward by 2.5dp past the top and end of its parent.
        redDot.updateMargins(top = (-2.5).dp, end = (-2.5).dp)
        redDot.updateSize(6.dp, 6.dp)
        val dotDrawable = GradientDrawable()
        dotDrawable.shape = GradientDrawable.OVAL
        dotDrawable.setColor(Color.parseColor("#FF3D41"))
        redDot.background = dotDrawable

        // The tab is the measured text width plus 6dp wide and 50dp tall.
        tabBinding.root.updateSize(textWidth.toInt() + 6.dp, 50.dp)
        tab.customView = tabBinding.root
        binding.tabLayout.addTab(tab)
    }

    /**
     * Shows the empty group only on the bonus tab at index 2, when collectPage is still 1 and no
     * rows are held; for example, a first page that returned no rows leaves both conditions true.
     */
    fun updateEmptyView() {
        val binding = binding
        binding.noCollectGroup.visibility =
            if (binding.tabLayout.selectedTabPosition == 2 && collectPage == 1 && collectList.isEmpty()) View.VISIBLE else View.GONE
    }

    /**
     * Only the layout matching the config is touched; initLayout has already hidden the other one.
     */
    fun setCategoryVisible(visible: Boolean) {
        if (AppConfigManager.isPromotionCategoryVertical) {
            binding.rlVCategoryLayout.visibility = if (visible) View.VISIBLE else View.GONE
        } else {
            binding.rlHCategoryLayout.visibility = if (visible) View.VISIBLE else View.GONE
        }
    }

    /**
     * Replaces any dialog still showing; a positive callback runs before the dismissal and
     * switches the button to the "go" label, and without one the button uses the plain confirm
     * label.
     */
    fun showDialog(
        title: String? = null,
        content: String?,
        showClose: Boolean = true,
        onPositive: (() -> Unit)? = null
    ) {
        // Any exception while building or showing the dialog is printed and swallowed, and a
        // detached fragment with no context shows nothing.
        try {
            val context = context
            if (context != null) {
                if (dialog?.isShowing == true) {
                    dialog?.dismiss()
                }
                dialog = ConfirmDialog(context).also { it.setCloseVisible(showClose) }
                dialog?.setTitleText(title)
                dialog?.setContent(content)
                if (onPositive != null) {
                    dialog?.setPositiveListener { _ ->
                        onPositive.invoke()
                        dialog?.dismiss()
                    }
                    dialog?.setPositiveText(getString(R.string.confirm_go))
                } else {
                    dialog?.setPositiveText(getString(R.string.confirm))
                }
                dialog?.setCanceledOnTouchOutside(false)
                dialog?.setCancelable(false)
                dialog?.show()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Sets static paddings and sizes and shows only the category layout that matches the config.
     */
    fun initLayout(binding: FragmentPromotionBinding) {
        binding.rvPromotion.setPadding(0, 6.dp, 0, 0)
        binding.rlVCategoryLayout.visibility =
            if (AppConfigManager.isPromotionCategoryVertical) View.VISIBLE else View.GONE
        binding.rlHCategoryLayout.visibility =
            if (!AppConfigManager.isPromotionCategoryVertical) View.VISIBLE else View.GONE
        binding.rvVCategory.setPadding(0, 0, 0, 8.dp)
        binding.rvHCategory.setPadding(0, 0, 12.dp, 0)
        binding.rlVCategoryLayout.updateSize(width = 80.dp)
        binding.rlVCategoryLayout.updateMargins(start = 12.dp)
    }
}

// dp 转 px，0~1 之间的值取 1
private val Int.dp: Int
    get() {
        // Multiplies by the screen density and raises any positive result below 1 pixel to 1, so
        // 1.dp at density 0.75 gives 1; zero stays 0, and negatives are not clamped.
        val px = this * screenDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

private val Double.dp: Int
    get() {
        // Same rule as the Int version; rounding goes half toward positive infinity, so (-2.5).dp
        // at density 3 gives -7.5, which becomes -7.
        val px = screenDensity() * this
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }
