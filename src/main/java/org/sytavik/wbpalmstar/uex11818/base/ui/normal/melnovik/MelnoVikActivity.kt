/*
 * Runs the points mall screen. It fills four RecyclerViews and an XBanner from the flows of
 * MelnoVikViewModel, and its click handlers turn taps into view-model filter calls, login
 * redirects, history pages or product sheets. onCreate sets up the toolbar fragment, lists,
 * listeners and observers, then asks for the index; onNewIntent, a throttled onResume and a
 * successful redemption ask for it again. The rule, blocked flag, points and skin style are cached
 * in fields as they arrive, and later clicks and tab colouring read them. Two main-looper handlers
 * run self-rescheduling scroll loops, every 3 s for the announcement list and every 5 s for the
 * limited products.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import delegate.getValue
import app.mall.adapter.CategoryAdapter
import app.mall.adapter.ProductAdapter
import app.mall.adapter.ProductCarouselAdapter
import app.mall.adapter.ProductListAdapter
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import app.product.model.ProductCategory
import com.google.android.material.appbar.AppBarLayout
import com.stx.xhb.androidx.XBanner
import app.binding.ActivityPointsMallBinding
import delegate.ActivityBindingDelegate
import app.chat.DensityUtils.screenScale as screenDensity
import app.viewmodel.AppViewModelFactory
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.util.openLoginPage
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Image
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PointRule
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductFilterType
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductType
import melnovik.dialog.MelnoVikProductDialog
import melnovik.dialog.ProductConfirmDialog
import melnovik.dialog.ProductDetailDialog
import app.brivotia.MelnoVikViewModel
import app.constants.IntConstants
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.collectIn
import app.coroutine.setTextColorRes
import app.util.formatAmount
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import ui.melnovik.result.MelnoVikResultDialog
import v1.StatusBarController
import java.util.Locale
import app.toolbar.ToolbarFragment2
import app.coroutine.commitFragment
import app.coroutine.defaultExceptionHandler
import app.coroutine.loadDrawable
import app.coroutine.loadImage

/**
 * Extends RedEnvelopeRainActivity and overrides its onSkinChanged and updateStatusBarSkin hooks to
 * recolour the login buttons, the filter tabs and the status bar.
 */
class MelnoVikActivity : RedEnvelopeRainActivity() {
    /**
     * Holds the last value from pointRuleFlow. It stays null until the first emission, and
     * openRulesPage passes whatever it holds as the "rule" extra.
     */
    private var pointRule: PointRule? = null
    /**
     * Zero means onResume has not run yet, so the first resume after onCreate only records the
     * time and does not reload.
     */
    private var lastRefreshTime = 0L

    /**
     * Every view access in this class goes through this delegate-built binding of the inflated
     * layout, whose root onCreate sets as the content view.
     */
    private val binding: ActivityPointsMallBinding by ActivityBindingDelegate {
        ActivityPointsMallBinding.inflate(layoutInflater)
    }
    /**
     * ViewModelProvider with the shared factory keys the view model to this activity's
     * ViewModelStore, so a configuration change gets the same instance.
     */
    private val viewModel: MelnoVikViewModel by AppViewModelFactory.getInstance().let { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[MelnoVikViewModel::class.java] }
    }

    /**
     * Pairing, as set in initLists: bannerAdapter feeds bannerRecycler with redeem notices,
     * productAdapter feeds rvCategory, categoryAdapter feeds the product grid and filterAdapter
     * feeds rvLimitedProduct.
     */
    private val bannerAdapter = ProductListAdapter()
    private val productAdapter = CategoryAdapter()
    private val categoryAdapter = ProductAdapter()
    private val filterAdapter = ProductCarouselAdapter()
    /**
     * mainHandler2 carries only the announcement loop and bannerScrollHandler only the
     * limited-product loop. Clearing one handler's queue therefore never stops the other's loop.
     */
    private val mainHandler2 = Handler(Looper.getMainLooper())
    private val bannerScrollHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Read from LoginManager on every access, so a login that happens later is seen by the login
     * checks below.
     */
    private val isLoggedIn get() = LoginManager.isLogin()
    private var isExpanded: Boolean = true
    /**
     * Holds the skin style from onSkinChanged. updateFilterTabs lowercases it into a colour name
     * and uses "blue" while it is still empty.
     */
    private var searchKeyword: String = ""

    /** The mall is blocked for this member: the product sheets grey their buy button. */
    private var hasObtainedProduct: Boolean = false

    /** The member's points, which the product sheets check the price against. */
    private var deepLinkPoints: Long = 0
    /**
     * Lazy, so the fragment is built only when setupLoadingDialog finds no fragment with its tag
     * already in the manager.
     */
    private val loadingDialog by lazy { createLoadingDialog(this) }

    private fun applyNoRecordVisibility(show: Boolean) {
        binding.groupNoRecord.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Auto-scrolls the limited product list by one item every five seconds.
    private val bannerScrollRunnable = object : Runnable {
        // Each run posts itself again, so a single post starts an endless chain that lasts until
        // removeCallbacks takes it off the queue.
        override fun run() {
            // initLists must have attached limitProductLayoutManager before the first run, or this
            // cast fails.
            val lm = binding.rvLimitedProduct.layoutManager as LinearLayoutManager
            // Returns -1 when nothing is laid out, so the scroll then targets position 0.
            val position = lm.findFirstVisibleItemPosition()
            binding.rvLimitedProduct.smoothScrollToPosition(position + 1)
            bannerScrollHandler.postDelayed(this, 5000)
        }
    }

    /**
     * RecyclerView.smoothScrollToPosition delegates to this override, which starts a
     * LinearSmoothScroller aimed at the requested position for bannerRecycler.
     */
    private val linearLayoutManager = object : LinearLayoutManager(this) {
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView?,
            state: RecyclerView.State?,
            position: Int
        ) {
            // The anonymous subclass overrides nothing, so LinearSmoothScroller's default speed
            // and alignment apply.
            val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(recyclerView?.context) {}
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }
    /**
     * Same scroller set-up for the limited-product list; initLists switches this manager to
     * horizontal before attaching it.
     */
    private val limitProductLayoutManager = object : LinearLayoutManager(this) {
        override fun smoothScrollToPosition(
            recyclerView: RecyclerView?,
            state: RecyclerView.State?,
            position: Int
        ) {
            val smoothScroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(recyclerView?.context) {}
            smoothScroller.targetPosition = position
            startSmoothScroll(smoothScroller)
        }
    }

    /**
     * XBanner calls this for each page. In default mode the static image is chosen by index, so
     * position 2 loads "ic_default_banner_2". Otherwise the server host is joined to
     * images[position].path.
     */
    private fun loadBannerImage(
        useDefaultBanner: Ref.BooleanRef,
        images: List<Image>,
        banner: XBanner?,
        model: Any?,
        view: View,
        position: Int
    ) {
        val imageView = view as ImageView
        if (useDefaultBanner.element) {
            imageView.loadImage(OnlineResourceManager.staticMelnoVik("ic_default_banner_$position"))
        } else {
            imageView.loadImage(AppConfigManager.appConfig.resServerHost + images[position].path)
        }
    }

    private fun onLoginClick(view: View?) {
        openLoginPage()
    }

    private fun onUserBarLoginClick(view: View?) {
        openLoginPage()
    }

    /**
     * Wired as filterAdapter's refresh action. The row shows again only when showLimitedProducts
     * receives a non-empty list.
     */
    private fun hideLimitedProducts(binding: ActivityPointsMallBinding) {
        binding.rvLimitedProduct.visibility = View.GONE
    }

    // Shows the collapsed user bar once the header has mostly scrolled away and slides it in with the offset.
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Each of the three sizes is a dp value times screenDensity(), and a result between 0 and
        // 1 is clamped to 1 so rounding never gives 0.
        val headerHeight = 160 * screenDensity()
        // Worked example at density 3: the header is 480 px, and an offset of -250 leaves
        // remaining = 230.
        val remaining = (if (headerHeight > 0f && headerHeight < 1f) 1f else headerHeight).roundToInt() - abs(verticalOffset)
        val barHeight = screenDensity() * 56
        // With the 168 px bar, 336 > 230 shows it. At an offset of -100, remaining is 380 and the
        // bar stays hidden.
        val showUserBar = (if (barHeight > 0f && barHeight < 1f) 1f else barHeight).roundToInt() * 2 > remaining
        binding.blockUserBar.visibility = if (showUserBar) View.VISIBLE else View.GONE
        val slideHeight = 56 * screenDensity()
        // At remaining 230, translation = min(0, 168 - 230) = -62, so the bar sits partly above
        // its slot. Once remaining is 168 or less it rests at 0.
        val translation = min(0, (if (slideHeight > 0f && slideHeight < 1f) 1f else slideHeight).roundToInt() - remaining)
        binding.blockUserBar.translationY = translation.toFloat()
    }

    /**
     * Both history pages need a member; a guest tap opens the login page instead and starts
     * nothing.
     */
    private fun onPointsHistoryClick(view: View?) {
        if (isLoggedIn) {
            startActivity(Intent(this, PointsHistoryActivity::class.java))
        } else {
            openLoginPage()
        }
    }

    private fun onRewardHistoryClick(view: View?) {
        if (isLoggedIn) {
            startActivity(Intent(this, PointsRewardHistoryActivity::class.java))
        } else {
            openLoginPage()
        }
    }

    /**
     * updateFilterTabs reads viewModel.filter.type, so the filter has to be set before the tabs
     * are repainted.
     */
    private fun onRecommendFilterClick(view: View?) {
        viewModel.setFilterType(ProductFilterType.RECOMMEND)
        updateFilterTabs()
    }

    /**
     * For a guest the filter stays as it was, and the repaint keeps the previous tab highlighted.
     */
    private fun onCanBuyFilterClick(view: View?) {
        if (isLoggedIn) {
            viewModel.setFilterType(ProductFilterType.CAN_BUY)
        } else {
            openLoginPage()
        }
        updateFilterTabs()
    }

    /**
     * isAscend is read after setFilterType, so the icon shows whatever direction the view model
     * holds after the tap. The ph theme uses appearance-suffixed icon names.
     */
    private fun onPriceFilterClick(binding: ActivityPointsMallBinding, view: View?) {
        viewModel.setFilterType(ProductFilterType.PRICES)
        updateFilterTabs()
        if (viewModel.filter.isAscend) {
            val icon = if (AppGlobals.countryTheme == "ph") "ic_sort_up".addAppearanceSuffix() else "ic_sort_up"
            binding.ivSort.loadImage(OnlineResourceManager.staticMelnoVik(icon))
        } else {
            val icon = if (AppGlobals.countryTheme == "ph") "ic_sort_down".addAppearanceSuffix() else "ic_sort_down"
            binding.ivSort.loadImage(OnlineResourceManager.staticMelnoVik(icon))
        }
    }

    /**
     * The narrowed list comes back through filteredProductsFlow and is not returned here.
     */
    private fun onCategorySelected(productCategory: ProductCategory) {
        viewModel.filterByCategory(productCategory)
    }

    private fun onProductClick(product: Product) {
        showProductDialog(product)
    }

    private fun onLimitedProductClick(product: Product) {
        showProductDialog(product)
    }

    /**
     * Builds the ToolbarFragment2 with the mall title and no right draw button; only the
     * loadingDialog lazy calls it.
     */
    private fun createLoadingDialog(activity: MelnoVikActivity): ToolbarFragment2 {
        return ToolbarFragment2.newInstance(activity.getString(StringRes.melnoVikTitle), rightDrawButton = false)
    }

    private fun closeActivity(activity: MelnoVikActivity) {
        activity.finish()
    }

    /**
     * The rule is sent as it is cached when the tap happens, which may be null before the index
     * arrives.
     */
    private fun openRulesPage(activity: MelnoVikActivity) {
        activity.startActivity(Intent(activity, PointsRulesActivity::class.java).apply {
            putExtra("rule", activity.pointRule)
        })
    }

    // Lets touch events pass through unhandled.
    private fun ignoreTouch(view: View?, event: MotionEvent?): Boolean = false

    /**
     * Reuses a ToolbarFragment2 already registered under its class-name tag and shows it;
     * otherwise it adds the lazy one into the toolbar container. The back, menu and icon set-up
     * then runs on whichever instance is used.
     */
    private fun setupLoadingDialog() {
        val containerId = IntConstants.toolbarContainer
        val tag = ToolbarFragment2::class.java.simpleName
        val fragmentManager = supportFragmentManager
        val existing = fragmentManager.findFragmentByTag(tag) as? ToolbarFragment2
        if (existing != null) {
            commitFragment(fragmentManager, existing, tag, false, null) { show(existing) }
        } else {
            val fragment = loadingDialog
            commitFragment(fragmentManager, fragment, tag, false, null) { add(containerId, fragment, tag) }
        }
        // The elvis operator reads loadingDialog only when nothing was found, so a reused fragment
        // never forces the lazy one to be built.
        val toolbar = existing ?: loadingDialog
        toolbar.setOnBackClick { closeActivity(this) }
        toolbar.setOnMenuClick { openRulesPage(this) }
        loadInfoIcon(toolbar)
    }

    private fun loadInfoIcon(toolbar: ToolbarFragment2) {
        // Runs in the toolbar fragment's lifecycleScope on IO, so the load is cancelled with that
        // fragment. Failures go to defaultExceptionHandler, and a null drawable leaves the icon
        // unchanged.
        toolbar.lifecycleScope.launch(Dispatchers.IO + defaultExceptionHandler()) {
            val iconName = if (AppGlobals.countryTheme == "ph") "ic_info".addAppearanceSuffix() else "ic_info"
            val source = OnlineResourceManager.staticMelnoVik(iconName)
            val drawable = loadDrawable(this@MelnoVikActivity, source)
            // setToolbarBackground sets the menu button's icon, a view, so it must run on the main thread.
            withContext(Dispatchers.Main) { drawable?.let { toolbar.setToolbarBackground(it) } }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        // Order matters: the content view exists before any view is touched, and the lists and
        // listeners are in place before observeData starts pushing data into the adapters. The
        // tabs are coloured before the first index request.
        setupLoadingDialog()
        initLists(binding)
        setupListeners(binding)
        observeData()
        updateFilterTabs()
        viewModel.loadMelnoVikIndex()
        // Opened from a successful redemption: the reward list is shown on top.
        if (intent.getBooleanExtra(KEY_IS_REWARD_PAGE, false)) {
            startActivity(Intent(this, PointsRewardHistoryActivity::class.java))
        }
    }

    /**
     * The extra is read from the delivered intent; getIntent() still returns the creating intent
     * because setIntent is not called.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        if (intent.getBooleanExtra(KEY_IS_REWARD_PAGE, false)) {
            startActivity(Intent(this, PointsRewardHistoryActivity::class.java))
        }
        viewModel.loadMelnoVikIndex()
    }

    override fun onResume() {
        super.onResume()
        // The index is reloaded when the screen comes back (after a login or a redemption), at
        // most once every five seconds.
        val now = System.currentTimeMillis()
        // The clock resets on every resume, so the gap is measured from the last resume. Resumes
        // at 0 ms, 3000 ms and 9000 ms record, skip (3000 is not over 5000) and then reload (6000
        // is).
        if (lastRefreshTime != 0L && now - lastRefreshTime > 5000) {
            viewModel.loadMelnoVikIndex()
        }
        lastRefreshTime = now
        // Only the limited-product loop is paused in onPause; the announcement loop on
        // mainHandler2 keeps running until onDestroy or the next startBannerAutoScroll.
        resumeBannerAutoScroll()
    }

    override fun onPause() {
        super.onPause()
        bannerScrollHandler.removeCallbacks(bannerScrollRunnable)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Only main-looper callbacks are cleared here, so pending posts never run against a
        // destroyed activity.
        mainHandler2.removeCallbacksAndMessages(null)
        bannerScrollHandler.removeCallbacksAndMessages(null)
    }

    private fun initLists(binding: ActivityPointsMallBinding) {
        binding.bannerRecycler.layoutManager = linearLayoutManager
        binding.bannerRecycler.adapter = bannerAdapter
        limitProductLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
        binding.rvLimitedProduct.layoutManager = limitProductLayoutManager
        binding.rvLimitedProduct.adapter = filterAdapter
        binding.rvCategory.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvCategory.adapter = productAdapter
        // The product grid has two columns.
        binding.productRecycler.layoutManager = GridLayoutManager(this, 2)
        binding.productRecycler.adapter = categoryAdapter
        // The user bar starts hidden; onAppBarOffsetChanged alone decides when it shows.
        binding.blockUserBar.visibility = View.GONE
    }

    /**
     * Called once from onCreate. Adding the listeners again would register a second app-bar
     * listener and a second item-touch listener.
     */
    fun setupListeners(binding: ActivityPointsMallBinding) {
        binding.loginButton.setOnClickListener { onLoginClick(it) }
        binding.loginPromptButton.setOnClickListener { onUserBarLoginClick(it) }

        // === 积分信息模块 ===
        binding.pointsHistoryButton.setOnClickListener { onPointsHistoryClick(it) }
        binding.rewardHistoryButton.setOnClickListener { onRewardHistoryClick(it) }

        binding.tvRecommended.setOnClickListener { onRecommendFilterClick(it) }
        binding.tvIcanBuy.setOnClickListener { onCanBuyFilterClick(it) }
        binding.priceSortButton.setOnClickListener { onPriceFilterClick(binding, it) }

        // === RecyclerView 项点击事件绑定 ===
        productAdapter.onItemClick = { categoryItem -> onCategorySelected(categoryItem) }
        categoryAdapter.onProductClick = { product -> onProductClick(product) }
        filterAdapter.setOnProductClick { product -> onLimitedProductClick(product) }
        filterAdapter.setOnRefreshAction { hideLimitedProducts(binding) }

        binding.appBarLayout.addOnOffsetChangedListener(AppBarLayout.OnOffsetChangedListener { layout, offset ->
            onAppBarOffsetChanged(layout, offset)
        })

        // === 滑动时暂停轮播 ===
        binding.rvLimitedProduct.addOnItemTouchListener(object : RecyclerView.OnItemTouchListener {
            override fun onInterceptTouchEvent(rv: RecyclerView, e: MotionEvent): Boolean {
                when (e.action) {
                    // Any touch down cancels the pending task, so a finger held on the list keeps
                    // it still.
                    MotionEvent.ACTION_DOWN -> bannerScrollHandler.removeCallbacks(bannerScrollRunnable)
                    // Release or cancel schedules the task again after 5000 ms.
                    MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL ->
                        bannerScrollHandler.postDelayed(bannerScrollRunnable, 5000)
                }
                // Returning false lets the list handle every gesture itself.
                return ignoreTouch(rv, e)
            }

            override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) { /* 不处理 */ }

            override fun onRequestDisallowInterceptTouchEvent(disallowIntercept: Boolean) {}
        })
    }

    private fun observeData() {
        // These two caches are read only when a tap happens, in openRulesPage and
        // showProductDialog, so a sheet opened before the first emission gets false and the
        // default 0 points.
        viewModel.pointRuleFlow.collectIn(this) { pointRule = it }
        viewModel.blockedFlow.collectIn(this) { hasObtainedProduct = it }
        viewModel.pointsFlow.collectIn(this) { points ->
            deepLinkPoints = points
            // The same formatted amount fills the header and the collapsed toolbar bar.
            binding.tvPoints.text = points.formatAmount(areDecimalsIncluded = false)
            binding.tvToolbarPoints.text = points.formatAmount(areDecimalsIncluded = false)
            // The points show only for a member; a guest gets the login buttons instead.
            binding.tvPoints.isVisible = isLoggedIn
            binding.loginButton.isVisible = !isLoggedIn
            binding.loginPromptButton.isVisible = !isLoggedIn
            binding.tvToolbarPoints.isVisible = isLoggedIn
        }
        viewModel.expiredPointsFlow.collectIn(this) {
            // The ph theme shows month before day, every other theme day before month.
            val dateFormat = if (AppGlobals.countryTheme == "ph") "MM/dd" else "dd/MM"
            // A null value or zero points hides the line. The text is set only for non-null
            // values, so a hidden line may keep older text.
            binding.tvExpiringPoints.isVisible = (it?.points ?: 0.0) > 0.0
            if (it != null) {
                binding.tvExpiringPoints.text = "• " + getString(
                    app.R.string.points_expiring_notice,
                    it.points.formatAmount(areDecimalsIncluded = false),
                    TimeUtil.format(it.expiredTime, dateFormat)
                )
            }
        }
        // toMutableList gives showBanners its own copy to append placeholders to, and the flow's
        // list is left untouched.
        viewModel.imagesFlow.collectIn(this) { showBanners(it.toMutableList()) }
        viewModel.limitProductsFlow.collectIn(this) { showLimitedProducts(it) }
        observeRedeemNotifies()
        viewModel.categoriesFlow.collectIn(this) { productAdapter.submitItems(it) }
        viewModel.filteredProductsFlow.collectIn(this) { products ->
            categoryAdapter.replaceProducts(products)
            applyNoRecordVisibility(products.isEmpty())
        }
        // On success a result sheet is shown and the index is reloaded so the points and lists
        // reflect the redemption. On error the server message is shown. Any other result is
        // ignored.
        viewModel.resultFlow.collectIn(this) { result ->
            when (result) {
                is RepoApiResult.Success -> {
                    MelnoVikResultDialog.create(isSuccess = true).show(supportFragmentManager, null)
                    viewModel.loadMelnoVikIndex()
                }
                is RepoApiResult.Error ->
                    MelnoVikResultDialog.create(isSuccess = false, errorMessage = result.error.msg)
                        .show(supportFragmentManager, null)
                else -> {}
            }
        }
    }

    /**
     * 监听兑换公告流，控制公告行的显隐。
     *
     * 公告为空时隐藏该行；否则显示该行并更新公告列表。
     */
    fun observeRedeemNotifies() {
        // Each non-empty emission calls startBannerAutoScroll, which clears earlier posts first,
        // so repeated emissions never stack loops.
        viewModel.redeemNotifiesFlow.collectIn(this) { redeemNotifies ->
            if (redeemNotifies.isEmpty()) {
                binding.groupAnnouncement.visibility = View.GONE
                return@collectIn
            }
            binding.groupAnnouncement.visibility = View.VISIBLE
            bannerAdapter.setItems(redeemNotifies)
            startBannerAutoScroll()
        }
    }

    fun showLimitedProducts(products: List<Product>) {
        binding.rvLimitedProduct.isVisible = products.isNotEmpty()
        filterAdapter.setProducts(products)
        // With one product, or none, the list is neither repositioned nor auto-scrolled; an empty
        // list also hides the row.
        if (products.size > 1) {
            // Set to middle position for infinite scroll: a multiple of products.size, so the
            // first product shows first with room to scroll both ways.
            val middle = Int.MAX_VALUE / 2
            // With 4 products, middle is 1073741823 and middle % 4 is 3, so the list scrolls to
            // 1073741820.
            binding.rvLimitedProduct.scrollToPosition(middle - (middle % products.size))
            resumeBannerAutoScroll()
        }
    }

    fun showBanners(banners: MutableList<Image>) {
        // The BooleanRef is captured by the loader lambda, so every page load checks the same
        // flag.
        val useDefaultBanner = Ref.BooleanRef()
        // Without banners, three default images are shown instead.
        if (banners.isEmpty()) {
            useDefaultBanner.element = true
            // The placeholders only give the banner three pages; loadBannerImage never reads their
            // paths in default mode.
            banners.add(Image("", 0))
            banners.add(Image("", 0))
            banners.add(Image("", 0))
        }
        // A single real image turns off hand looping and autoplay. Three defaults, or two or more
        // real images, turn both on.
        val canLoop = useDefaultBanner.element || banners.size > 1
        val bannerView = binding.bannerView
        bannerView.setHandLoop(canLoop)
        bannerView.setAutoPlayAble(canLoop)
        bannerView.loadImage { banner, model, view, position ->
            loadBannerImage(useDefaultBanner, banners, banner, model, view, position)
        }
        bannerView.setBannerData(app.R.layout.item_points_mall_banner, banners)
    }

    // === Banner 自动轮播 ===
    fun startBannerAutoScroll() {
        // Clearing every pending post first means repeated calls leave one chain. The first step
        // comes after 3000 ms and each step moves one row on.
        mainHandler2.removeCallbacksAndMessages(null)
        mainHandler2.postDelayed(object : Runnable {
            override fun run() {
                val layoutManager = binding.bannerRecycler.layoutManager as LinearLayoutManager
                val currentPosition = layoutManager.findFirstVisibleItemPosition()
                binding.bannerRecycler.smoothScrollToPosition(currentPosition + 1)
                mainHandler2.postDelayed(this, 3000)
            }
        }, 3000)
    }

    fun resumeBannerAutoScroll() {
        // This clears every pending post, including a re-post from a touch release. The loop is
        // scheduled again only when the adapter holds more than one item, so with one product it
        // stays off.
        bannerScrollHandler.removeCallbacksAndMessages(null)
        if ((binding.rvLimitedProduct.adapter?.itemCount ?: 0) > 1) {
            bannerScrollHandler.postDelayed(bannerScrollRunnable, 5000)
        }
    }

    /**
     * Colours the three filter tabs: every tab gets the secondary colour first, then the selected
     * one gets the skin's colour.
     */
    private fun updateFilterTabs() {
        // The colour names are resources resolved by setTextColorRes. Outside ph, a skin of "Red"
        // gives "points_mall_primary_red_color", and an empty keyword gives
        // "points_mall_primary_blue_color".
        val secondary = if (AppGlobals.countryTheme == "ph") addAppearanceSuffix("ph_secondary_text")
        else "points_mall_secondary_text_color"
        val selected = if (AppGlobals.countryTheme == "ph") addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))
        else "points_mall_primary_" + searchKeyword.lowercase(Locale.ROOT).ifEmpty { "blue" } + "_color"
        binding.tvRecommended.setTextColorRes(secondary)
        binding.tvIcanBuy.setTextColorRes(secondary)
        binding.tvPrice.setTextColorRes(secondary)
        when (viewModel.filter.type) {
            ProductFilterType.RECOMMEND -> binding.tvRecommended.setTextColorRes(selected)
            ProductFilterType.CAN_BUY -> binding.tvIcanBuy.setTextColorRes(selected)
            ProductFilterType.PRICES -> binding.tvPrice.setTextColorRes(selected)
        }
    }

    /**
     * Opens the product's sheet by its type: a bonus its fund sheet, an item its detail with the
     * pictures, a free-spin or betting voucher the voucher sheet (any other type none). Each sheet
     * greys its button while the mall is blocked for the member and checks the price against the
     * member's points; its buy goes on to the order confirmation (a guest to the login).
     */
    fun showProductDialog(product: Product) {
        // product.type is matched against each enum's code. All three sheets receive the cached
        // blocked flag and points and are shown under the tag "".
        when (product.type) {
            ProductType.FUND.code ->
                ProductConfirmDialog().setData(product, hasObtainedProduct, deepLinkPoints)
                    .show(supportFragmentManager, "")
            ProductType.ITEM.code ->
                ProductDetailDialog().setData(product, hasObtainedProduct, deepLinkPoints)
                    .show(supportFragmentManager, "")
            ProductType.VOUCHER.code, ProductType.TOKEN.code ->
                MelnoVikProductDialog().setData(product, hasObtainedProduct, deepLinkPoints)
                    .show(supportFragmentManager, "")
        }
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        // Stored before updateFilterTabs runs at the end, because that method builds its selected
        // colour from this field.
        searchKeyword = skinStyle
        val loginColor = if (AppGlobals.countryTheme == "ph") addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))
        else "points_mall_primary_${skinStyle.lowercase()}_color"
        binding.loginButton.setTextColorRes(loginColor)
        binding.loginPromptButton.setTextColorRes(loginColor)
        updateFilterTabs()
    }

    override fun updateStatusBarSkin() {
        val decorView = window.decorView
        // Assigning the flag replaces any earlier system UI flags. Together with the transparent
        // colour, it lets the layout draw behind the status bar.
        decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = Color.TRANSPARENT
        // Dark status-bar icons are used only for the "ph" theme in DAY appearance.
        StatusBarController(window, decorView).setLightStatusBar(
            AppGlobals.countryTheme == "ph" && AppGlobals.appearanceStyle == AppearanceStyle.DAY
        )
    }

    companion object {
        /**
         * Boolean extra checked by onCreate and onNewIntent; when it is true, the reward history
         * page is opened on top.
         */
        const val KEY_IS_REWARD_PAGE = "is_reward_page"
    }
}
