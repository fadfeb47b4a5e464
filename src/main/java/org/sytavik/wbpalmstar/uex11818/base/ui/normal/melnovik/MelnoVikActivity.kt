package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import app.mall.adapter.CategoryAdapter
import app.mall.adapter.ProductAdapter
import app.mall.adapter.ProductCarouselAdapter
import app.mall.adapter.ProductListAdapter
import android.content.Intent
import android.os.Handler
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import app.base2.RedEnvelopeRainActivity
import app.product.model.ProductCategory
import com.google.android.material.appbar.AppBarLayout
import com.stx.xhb.androidx.XBanner
import databinding.ActivityPointsMallBinding
import delegate.ActivityBindingDelegate
import display.screenDensity
import app.viewmodel.AppViewModelFactory
import kotlin.jvm.internal.Ref
import kotlin.math.abs
import kotlin.math.min
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import login.openLoginPage
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Image
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PointRule
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductFilterType
import app.brivotia.MelnoVikViewModel
import app.constants.IntConstants
import app.constants.StringRes
import app.core.SkinConfig
import app.toolbar.ToolbarFragment2
import util.commitFragment
import util.defaultExceptionHandler
import util.loadDrawable
import util.loadImage

class MelnoVikActivity : RedEnvelopeRainActivity() {
    private var pointRule: PointRule? = null
    private var lastRefreshTime = 0L

    private val binding: ActivityPointsMallBinding by ActivityBindingDelegate {
        ActivityPointsMallBinding.inflate(layoutInflater)
    }
    private val viewModel: MelnoVikViewModel by AppViewModelFactory.getInstance().let { factory ->
        ActivityBindingDelegate { ViewModelProvider(this, factory)[MelnoVikViewModel::class.java] }
    }

    private val bannerAdapter = ProductListAdapter()
    private val productAdapter = CategoryAdapter()
    private val categoryAdapter = ProductAdapter()
    private val filterAdapter = ProductCarouselAdapter()
    private val mainHandler2 = Handler(Looper.getMainLooper())
    private val bannerScrollHandler: Handler = Handler(Looper.getMainLooper())

    /**
     * Read once when the activity is constructed. A login that happens later does not change this
     * value, so the login checks below still use the old state.
     */
    private val isLoggedIn = LoginManager.isLogin()
    private var isExpanded: Boolean = true
    private var searchKeyword: String = ""
    private val loadingDialog by lazy { createLoadingDialog(this) }

    private fun applyNoRecordVisibility(show: Boolean) {
        binding.groupNoRecord.visibility = if (show) View.VISIBLE else View.GONE
    }

    // Auto-scrolls the limited product list by one item every five seconds.
    private val bannerScrollRunnable = object : Runnable {
        override fun run() {
            // This cast throws if the list is given any other kind of layout manager.
            val lm = binding.rvLimitedProduct.layoutManager as LinearLayoutManager
            val position = lm.findFirstVisibleItemPosition()
            binding.rvLimitedProduct.smoothScrollToPosition(position + 1)
            // Each run reposts itself, so the loop keeps going every 5000 ms until this callback
            // is removed from bannerScrollHandler.
            bannerScrollHandler.postDelayed(this, 5000)
        }
    }

    private val linearLayoutManager = object : LinearLayoutManager(this) {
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

    private fun loadBannerImage(
        useDefaultBanner: Ref.BooleanRef,
        images: List<Image>,
        banner: XBanner?,
        model: Any?,
        view: View,
        position: Int
    ) {
        val imageView = view as ImageView
        // The flag is held in a Ref so the caller can switch it after this loader is created. When
        // it is false, images must have an entry at every position the banner asks for.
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

    private fun hideLimitedProducts(binding: ActivityPointsMallBinding) {
        binding.rvLimitedProduct.visibility = View.GONE
    }

    // Shows the collapsed user bar once the header has mostly scrolled away and slides it in with the offset.
    private fun onAppBarOffsetChanged(appBarLayout: AppBarLayout?, verticalOffset: Int) {
        // Heights are in dp scaled by screen density. A scaled value between 0 and 1 is raised to
        // 1 so that rounding never turns a real height into 0 px.
        val headerHeight = 160 * screenDensity()
        // remaining is how much of the 160 dp header is still visible. At density 2.0 the header
        // is 320 px, so an offset of -200 leaves 120 px.
        val remaining = (if (headerHeight > 0f && headerHeight < 1f) 1f else headerHeight).roundToInt() - abs(verticalOffset)
        val barHeight = screenDensity() * 56
        // The bar shows once less than two bar heights (112 px at density 2.0) of header remain.
        // At offset 0, remaining is 320 px, so the bar stays hidden.
        val showUserBar = (if (barHeight > 0f && barHeight < 1f) 1f else barHeight).roundToInt() * 2 > remaining
        binding.blockUserBar.visibility = if (showUserBar) View.VISIBLE else View.GONE
        val slideHeight = 56 * screenDensity()
        // The bar is pushed up by however far remaining exceeds one bar height, and never pushed
        // down. At density 2.0 with 150 px remaining, this gives 112 - 150 = -38 px. With 100 px
        // remaining it is clamped to 0, so the bar sits fully in place.
        val translation = min(0, (if (slideHeight > 0f && slideHeight < 1f) 1f else slideHeight).roundToInt() - remaining)
        binding.blockUserBar.translationY = translation.toFloat()
    }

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

    private fun onRecommendFilterClick(view: View?) {
        viewModel.setFilterType(ProductFilterType.RECOMMEND)
        updateFilterTabs()
    }

    private fun onCanBuyFilterClick(view: View?) {
        updateFilterTabs()
        // When not logged in, the filter type stays as it was and the login page opens instead.
        if (isLoggedIn) {
            viewModel.setFilterType(ProductFilterType.CAN_BUY)
        } else {
            openLoginPage()
        }
    }

    private fun onPriceFilterClick(binding: ActivityPointsMallBinding, view: View?) {
        viewModel.setFilterType(ProductFilterType.PRICES)
        updateFilterTabs()
        // The icon follows the sort order as read after the filter type has been set.
        if (viewModel.getPriceSort().isAscending()) {
            // The "ph" theme uses suffixed icon names. All other themes use the plain name.
            val icon = if (SkinConfig.countryTheme() == "ph") "ic_sort_up".addAppearanceSuffix() else "ic_sort_up"
            binding.ivSort.loadImage(OnlineResourceManager.staticMelnoVik(icon))
        } else {
            val icon = if (SkinConfig.countryTheme() == "ph") "ic_sort_down".addAppearanceSuffix() else "ic_sort_down"
            binding.ivSort.loadImage(OnlineResourceManager.staticMelnoVik(icon))
        }
    }

    private fun onCategorySelected(productCategory: ProductCategory) {
        viewModel.selectCategory(productCategory)
    }

    private fun onProductClick(product: Product) {
        openProductDetail(product)
    }

    private fun onLimitedProductClick(product: Product) {
        openProductDetail(product)
    }

    private fun createLoadingDialog(activity: MelnoVikActivity): ToolbarFragment2 {
        return ToolbarFragment2.newInstance(activity.getString(StringRes.melnoVikTitle), isTransparent = false)
    }

    private fun closeActivity(activity: MelnoVikActivity) {
        activity.finish()
    }

    private fun openRulesPage(activity: MelnoVikActivity) {
        activity.startActivity(Intent(activity, PointsRulesActivity::class.java).apply {
            // pointRule may still be null here if no rule has been stored yet.
            putExtra("rule", activity.pointRule)
        })
    }

    // Lets touch events pass through unhandled.
    private fun ignoreTouch(view: View?, event: MotionEvent?): Boolean = false

    private fun setupLoadingDialog() {
        val containerId = IntConstants.toolbarContainer
        val tag = ToolbarFragment2::class.java.simpleName
        val fragmentManager = supportFragmentManager
        // After the activity is recreated, the fragment manager may already hold the toolbar under
        // this tag. In that case it is shown again rather than adding a second copy.
        val existing = fragmentManager.findFragmentByTag(tag) as? ToolbarFragment2
        if (existing != null) {
            commitFragment(fragmentManager, existing, tag, false, null) { show(existing) }
        } else {
            val fragment = loadingDialog
            commitFragment(fragmentManager, fragment, tag, false, null) { add(containerId, fragment, tag) }
        }
        loadingDialog.setOnBackClick { closeActivity(this) }
        loadingDialog.setOnMenuClick { openRulesPage(this) }
        loadInfoIcon(loadingDialog)
    }

    private fun loadInfoIcon(toolbar: ToolbarFragment2) {
        // The drawable is loaded off the main thread. Because the job is tied to the toolbar's
        // lifecycle, it is cancelled if the toolbar is destroyed first.
        toolbar.lifecycleScope.launch(Dispatchers.IO + defaultExceptionHandler()) {
            val iconName = if (SkinConfig.countryTheme() == "ph") "ic_info".addAppearanceSuffix() else "ic_info"
            val source = OnlineResourceManager.staticMelnoVik(iconName)
            val drawable = loadDrawable(this@MelnoVikActivity, source)
            // setMenuIcon touches views, so it must run on the main thread.
            withContext(Dispatchers.Main) { toolbar.setMenuIcon(drawable) }
        }
    }

    companion object
}
