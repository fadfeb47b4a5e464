/*
 * Runs a points mall screen. onCreate inflates the binding, builds views, lists and listeners,
 * then subscribes to view-model flows and calls loadData. From then on each collector writes its
 * value into the binding or an adapter: balances, expiring points, banners, products, filter tabs,
 * loading and redeem results. An entry event is recorded once per visit, with onNewIntent and
 * onResume sharing one flag to decide which call records it. Two main-looper handlers hold delayed
 * work and the carousel auto-scroll task, and both are cleared in onDestroy.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.melnovik

import app.mall.adapter.ProductCarouselAdapter
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import androidx.core.view.isVisible
import app.base2.RedEnvelopeRainActivity
import app.core.AppGlobals
import ext.collectIn
import ext.setTextColorName
import formatter.formatAmount
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Image
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Product
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductFilterType
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductType
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import productdialog.FundProductDialog
import productdialog.ItemProductDialog
import productdialog.VoucherProductDialog
import res.R
import ui.melnovik.result.MelnoVikResultDialog
import java.util.Locale

class MelnoVikActivity : RedEnvelopeRainActivity() {

    companion object {
        /**
         * Boolean extra read in onNewIntent; when true, PointsRewardHistoryActivity is opened on
         * top of this screen.
         */
        const val KEY_IS_REWARD_PAGE = "is_reward_page"
    }

    /**
     * Backs the limited-product carousel; showLimitedProducts replaces its items and positions the
     * list.
     */
    private val productAdapter = ProductCarouselAdapter()

    private val handler = Handler(Looper.getMainLooper())

    /**
     * Runs autoScrollTask only, so onDestroy can remove just that task without touching other
     * pending work.
     */
    private val autoScrollHandler = Handler(Looper.getMainLooper())

    private val autoScrollTask = AutoScrollTask()

    /**
     * This flag and deepLinkPoints are passed as they stand to whichever product dialog
     * showProductDialog opens.
     */
    private var hasObtainedProduct: Boolean = false

    private var deepLinkPoints: Long = 0

    /**
     * Set by onNewIntent so the onResume that follows skips a second entry event.
     */
    private var entryRecordedOnNewIntent: Boolean = false

    /**
     * Read again from SystemSettingsManager on every access, so color names built from it follow
     * the current skin.
     */
    private val country: String get() = SystemSettingsManager.getSkinStyle()

    fun observeLoading() {
        vm.isLoading.collectIn(this) { isLoading ->
            showLoading(isLoading)
        }
    }

    fun observeProducts() {
        vm.products.collectIn(this) { products ->
            onProductsLoaded(products)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)
        setupStatusBar()
        initViews()

        val activityBinding = binding
        initLists(activityBinding)
        initListeners(activityBinding)

        // 设置各种监听器和观察者
        observeRule()
        observePoints()
        observeExpiredPoints()
        observeBanners()
        observeProducts()
        loadData()
        observeFilter()
        observeFilteredProducts()
        observeLoading()
        observeRedeemResult()
    }

    override fun onDestroy() {
        super.onDestroy()
        // A null token removes every pending callback and message on this handler, so none of them
        // runs after the screen is destroyed.
        handler.removeCallbacksAndMessages(null)
        autoScrollHandler.removeCallbacks(autoScrollTask)
    }

    /**
     * When the running activity is reused, onNewIntent comes before onResume.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        val isRewardPage =
            intent.getBooleanExtra(KEY_IS_REWARD_PAGE, false)
        if (isRewardPage) {
            startActivity(Intent(this, PointsRewardHistoryActivity::class.java))
        }
        // Records the entry here and raises the flag. The following onResume then only clears it,
        // giving one event per arrival.
        vm.recordEntryEvent()
        entryRecordedOnNewIntent = true
    }

    override fun onResume() {
        super.onResume()
        if (entryRecordedOnNewIntent) {
            entryRecordedOnNewIntent = false
        } else {
            vm.recordEntryEvent()
        }
    }

    fun observeBanners() {
        vm.nonEmptyBanners.collectIn(this) { banners ->
            onBannersLoaded(banners.toMutableList())
        }
    }

    fun observeExpiredPoints() {
        vm.nearestExpiredPoints.collectIn(this) {
            // A null value changes nothing, so the notice keeps whatever visibility and text it
            // had before.
            if (it != null) {
                // The "ph" theme shows month before day; every other theme shows day before month.
                val dateFormat = if (AppGlobals.countryTheme == "ph") "MM/dd" else "dd/MM"
                binding.tvExpiringPoints.apply {
                    // Null points count as 0.0, so the notice is hidden for null, zero or negative
                    // amounts, though its text is still set.
                    isVisible = (it.points ?: 0.0) > 0.0
                    text = "• " + getString(
                        R.string.points_expiring_notice,
                        it.points.formatAmount(isPrefix = false),
                        TimeUtil.format(
                            it.expiredTime,
                            dateFormat
                        )
                    )
                }
            }
        }
    }

    fun observeRedeemResult() {
        vm.redeemResult.collectIn(this) { result ->
            if (result != null) {
                // On a non-null result the loading view is turned off and an empty banner list is
                // passed on before the result dialog opens.
                loadingView.setLoading(false)
                onBannersLoaded(ArrayList())
                MelnoVikResultDialog
                    .create(message = result)
                    .show(supportFragmentManager, null)
            }
        }
    }

    fun observeRule() {
        vm.rule.collectIn(this) { pointsRule ->
            onRuleLoaded(pointsRule)
        }
    }

    fun observeFilter() {
        vm.filter.collectIn(this) { filter ->
            filterAdapter.setFilters(filter)
        }
    }

    fun observePoints() {
        vm.points.collectIn(this) {
            updatePoints(it)
            // The same formatted amount fills both the page balance and the toolbar balance.
            binding.tvPoints.text = it.formatAmount(isPrefix = false)
            binding.tvToolbarPoints.text = it.formatAmount(isPrefix = false)
        }
    }

    fun showProductDialog(product: Product) {
        // VOUCHER and TOKEN share one dialog. A type code that matches none of these branches
        // opens no dialog.
        when (product.type) {
            ProductType.FUND.code ->
                FundProductDialog().setData(product, hasObtainedProduct, deepLinkPoints)
                    .show(supportFragmentManager, "")
            ProductType.ITEM.code ->
                ItemProductDialog().setData(product, hasObtainedProduct, deepLinkPoints)
                    .show(supportFragmentManager, "")
            ProductType.VOUCHER.code, ProductType.TOKEN.code ->
                VoucherProductDialog().setData(product, hasObtainedProduct, deepLinkPoints)
                    .show(supportFragmentManager, "")
        }
    }

    fun observeFilteredProducts() {
        vm.filteredProducts.collectIn(this) { products ->
            productListAdapter.setItems(products)
            // The list is filled first, then the empty state is toggled from this same emission.
            onProductsDisplayed()
            showEmptyState(products.isEmpty())
        }
    }

    /**
     * All three tabs are first reset to the secondary color, so the tab highlighted before loses
     * its color. Only the tab for the current filter is then recolored.
     */
    fun updateFilterTabColors() {
        val recommendedView = binding.tvRecommended
        if (AppGlobals.countryTheme == "ph") {
            recommendedView.setTextColorName(addAppearanceSuffix("ph_secondary_text"))
        } else {
            recommendedView.setTextColorName("points_mall_secondary_text_color")
        }
        val canBuyView = binding.tvIcanBuy
        if (AppGlobals.countryTheme == "ph") {
            canBuyView.setTextColorName(addAppearanceSuffix("ph_secondary_text"))
        } else {
            canBuyView.setTextColorName("points_mall_secondary_text_color")
        }
        val priceView = binding.tvPrice
        if (AppGlobals.countryTheme == "ph") {
            priceView.setTextColorName(addAppearanceSuffix("ph_secondary_text"))
        } else {
            priceView.setTextColorName("points_mall_secondary_text_color")
        }

        // Highlight the tab of the selected filter
        when (vm.selectedFilter.current()) {
            ProductFilterType.RECOMMEND -> {
                if (AppGlobals.countryTheme == "ph") {
                    binding.tvRecommended.setTextColorName(
                        addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))
                    )
                } else {
                    binding.tvRecommended.setTextColorName(
                        "points_mall_primary_" + country.lowercase(Locale.ROOT) + "_color"
                    )
                }
            }
            ProductFilterType.CAN_BUY -> {
                if (AppGlobals.countryTheme == "ph") {
                    binding.tvIcanBuy.setTextColorName(
                        addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))
                    )
                } else {
                    binding.tvIcanBuy.setTextColorName(
                        "points_mall_primary_" + country.lowercase(Locale.ROOT) + "_color"
                    )
                }
            }
            ProductFilterType.PRICES -> {
                if (AppGlobals.countryTheme == "ph") {
                    binding.tvPrice.setTextColorName(
                        addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))
                    )
                } else {
                    binding.tvPrice.setTextColorName(
                        "points_mall_primary_" + country.lowercase(Locale.ROOT) + "_color"
                    )
                }
            }
        }
    }

    fun showLimitedProducts(products: List<Product>) {
        // An empty list hides the carousel. A single product is shown without scroll positioning
        // or auto-scroll.
        binding.rvLimitedProduct.isVisible = products.isNotEmpty()
        productAdapter.setProducts(products)

        if (products.size > 1) {
            // Set to middle position for infinite scroll
            val middle = Int.MAX_VALUE / 2
            // Rounding down to a multiple of the size lines the start up with the first product.
            // With 4 products, 1073741823 % 4 = 3, so the list starts at 1073741820.
            binding.rvLimitedProduct.scrollToPosition(middle - (middle % products.size))
            startAutoScroll()
        }
    }

    fun showBanners(banners: MutableList<Image>) {
        // The list passed in is changed in place. observeBanners hands over a fresh copy made by
        // toMutableList.
        var isPlaceholder = false
        // Without banners, three empty placeholder images are shown instead
        if (banners.isEmpty()) {
            isPlaceholder = true
            banners.add(Image("", 0))
            banners.add(Image("", 0))
            banners.add(Image("", 0))
        }
        // Placeholders always loop, since there are three of them. A single real banner turns off
        // hand looping, auto play and indicators.
        val canLoop = isPlaceholder || banners.size > 1
        val bannerView = binding.bannerView
        bannerView.setHandLoop(canLoop)
        bannerView.setAutoPlayAble(canLoop)
        bannerView.setPointsIsVisible(canLoop)
        bannerView.loadImage { banner, model, view, position ->
            bindBannerImage(isPlaceholder, banners, banner, model, view, position)
        }
        bannerView.setBannerData(banners)
    }
}
