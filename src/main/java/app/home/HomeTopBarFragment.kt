/*
 * Builds and drives the home screen's top bar: a logo, login and register links with optional
 * caption bubbles for logged-out users, and a balance readout with a refresh icon and a recharge
 * button. onViewCreated styles the views, creates the refresh-icon animator, then starts
 * collecting two flows. The menu visibility flow is routed into onHiddenChanged, which calls
 * refreshLoginState when the bar is shown. refreshLoginState toggles the logged-out and logged-in
 * views, rewrites the balance and swaps the toolbar background. The balance flow spins the refresh
 * icon using the shared refreshNeeded flag, which a refresh tap sets and the first Loading state
 * clears.
 */
package app.home

import android.animation.ObjectAnimator
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import com.bumptech.glide.Glide
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GameCateViewModel
import app.viewmodel.GameCategoryViewModel
import app.viewmodel.ZenvoDexViewModel
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.NavRoutes
import app.util.text.SkinColors
import app.livegame.HomeMenuViewModel
import display.screenDensity
import app.chat.setFontWeight
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import app.coroutine.ResourceUtils
import app.coroutine.collectIn
import app.coroutine.globalExceptionHandler
import app.coroutine.resize
import app.coroutine.setBackgroundDrawableRes
import app.coroutine.setMargins
import app.coroutine.updateSize
import px.ViewBindingProperty
import qo.BaseFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import app.util.ClickTracker
import app.util.SizeUtils
import app.util.WalletNavigator
import app.util.backgroundDrawable
import app.util.formatNumber
import app.util.showLogin
import app.util.showRegister
import app.binding2.HomeTopBarBinding

class HomeTopBarFragment : BaseFragment() {

    /**
     * Inflated through ViewBindingHelper with no parent and without attaching. The first access
     * happens in onCreateView, whose returned root is this binding's root.
     */
    private val binding: HomeTopBarBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflateBinding(this, HomeTopBarBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Every view model here comes from a ViewModelProvider scoped to the activity, so it is the
     * instance the activity's other fragments share. Only this one uses the default factory; the
     * rest go through AppViewModelFactory.
     */
    private val mainViewModel: GameCateViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity())[GameCateViewModel::class.java]
    }
    private val homeMenuViewModel: HomeMenuViewModel by ViewBindingProperty<Fragment, HomeMenuViewModel> { _: Fragment ->
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[HomeMenuViewModel::class.java]
    }
    private val homeMenuViewModelV2: GameCategoryViewModel by ViewBindingProperty<Fragment, GameCategoryViewModel> { _: Fragment ->
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[GameCategoryViewModel::class.java]
    }
    private val gameViewModel : ZenvoDexViewModel by ViewBindingProperty<Fragment, ZenvoDexViewModel> { _: Fragment ->
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[ZenvoDexViewModel::class.java]
    }
    /**
     * Assigned in setupRotateAnimation; until then it is null and the safe calls in startAnimator
     * and resumeAnimator do nothing.
     */
    private var animator: ObjectAnimator? = null
    /**
     * Starts true, so the first Loading state after creation spins the icon. Any Loading state
     * sets it back to false, and only onRefreshClick sets it true again, so later background
     * reloads don't spin the icon.
     */
    private var refreshNeeded = true

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return binding.root
    }


    /**
     * Showing the bar rebuilds its login-dependent state; hiding it does nothing beyond the
     * superclass. observeMenuVisibility also calls this directly with the inverted visible flag.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            refreshLoginState()
        }
    }

    /**
     * The animator is created before the balance flow is collected, so a Loading state the
     * collector handles has an animator to start.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupViews()
        setupRotateAnimation()
        observeMenuVisibility()
        observeUserBalance()

        // 140 × 35 dp; at density 3 this gives 420 × 105 px.
        binding.ivLogo.resize(140.dpToIntPx(), 35.dpToIntPx())
        binding.ivLogo.setMargins(
            left = SizeUtils.dpToPx(4),
            top = SizeUtils.dpToPx(4),
            bottom = SizeUtils.dpToPx(4)
        )

        // The Double overload keeps fractional dp: at density 3, 10.99 dp gives 32.97, which
        // rounds to 33 px, and 9.33 dp gives 27.99, which rounds to 28 px.
        binding.ivMoneyRefresh.resize(10.99.dpToIntPx(), 9.33.dpToIntPx())

        binding.btnRecharge.resize(61.dpToIntPx(), 26.dpToIntPx())
    }

    private fun setupViews() {

        // Glide.with(this) ties the request to this fragment's lifecycle.
        Glide.with(this).load(ApiUrl.getLogoUrl()).into(binding.ivLogo)

        applyLoginTextColor()

        binding.ivLogo.setOnClickListener(::onHomeClick)

        binding.tvLogin.apply {
            setPadding(4.dpToIntPx(), 0, 4.dpToIntPx(), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpToFloatPx())
            setOnClickListener { view -> onAvatarClick(this, view) }
        }


        // 1 dp at density 0.75 is 0.75 px, which dpToIntPx raises to 1 px so the divider never
        // collapses to zero width.
        binding.vLoginDivider.apply {
            updateSize(width = 1.dpToIntPx())
            setMargins(left = 4.dpToIntPx())
        }
        // Each bubble is a background view plus a text view, shown only when its NavRoutes text is
        // non-empty, and sized or styled only in that case. The login bubbles use appTitleText
        // (arrow on the start side) and agentLinkText.
        binding.vLoginBubbleLeftBg.apply {
            isVisible = !NavRoutes.appTitleText.isNullOrEmpty()
            if (!NavRoutes.appTitleText.isNullOrEmpty()) {
                updateSize(height = 20.dpToIntPx())
                backgroundDrawable(arrowOnStart = true)
            }
        }

        binding.tvLoginBubbleLeftText.apply {
            isVisible = !NavRoutes.appTitleText.isNullOrEmpty()
            if (!NavRoutes.appTitleText.isNullOrEmpty()) {
                text = NavRoutes.appTitleText
                // Negative dp keeps its sign through dpToIntPx: −5 dp at density 2 gives −10 px,
                // and the 0-to-1 clamp never applies to negatives.
                setMargins(bottom = (-5).dpToIntPx())
                setPadding(5.dpToIntPx(), 0, 5.dpToIntPx(), 0)
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpToFloatPx())
                setFontWeight(600)
            }
        }

        binding.vLoginBubbleRightBg.apply {
            isVisible = !NavRoutes.agentLinkText.isNullOrEmpty()
            if (!NavRoutes.agentLinkText.isNullOrEmpty()) {
                updateSize(height = 20.dpToIntPx())
                backgroundDrawable()
            }
        }

        binding.tvLoginBubbleRightText.apply {
            isVisible = !NavRoutes.agentLinkText.isNullOrEmpty()
            if (!NavRoutes.agentLinkText.isNullOrEmpty()) {
                text = NavRoutes.agentLinkText
                // −16 dp at density 3 becomes a −48 px right margin.
                setMargins(right = (-16).dpToIntPx(), bottom = (-5).dpToIntPx())
                setPadding(5.dpToIntPx(), 0, 5.dpToIntPx(), 0)
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpToFloatPx())
                setFontWeight(600)
            }
        }

        // Mirrors the login link: same padding and text size, and its bubbles are keyed on
        // promoCodeText (arrow on the start side) and shareText.
        binding.tvRegister.apply {
            setPadding(4.dpToIntPx(), 0, 4.dpToIntPx(), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpToFloatPx())
            setOnClickListener { view -> onRegisterClick(this, view) }
        }

        binding.vRegisterBubbleLeftBg.apply {
            isVisible = !NavRoutes.promoCodeText.isNullOrEmpty()
            if (!NavRoutes.promoCodeText.isNullOrEmpty()) {
                updateSize(height = 20.dpToIntPx())
                backgroundDrawable(arrowOnStart = true)
            }
        }

        binding.tvRegisterBubbleLeftText.apply {
            isVisible = !NavRoutes.promoCodeText.isNullOrEmpty()
            if (!NavRoutes.promoCodeText.isNullOrEmpty()) {
                text = NavRoutes.promoCodeText
                setMargins(left = (-4).dpToIntPx(), bottom = (-5).dpToIntPx())
                setPadding(5.dpToIntPx(), 0, 5.dpToIntPx(), 0)
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpToFloatPx())
                setFontWeight(600)
            }
        }

        binding.vRegisterBubbleRightBg.apply {
            isVisible = !NavRoutes.shareText.isNullOrEmpty()
            if (!NavRoutes.shareText.isNullOrEmpty()) {
                updateSize(height = 20.dpToIntPx())
                backgroundDrawable()
            }
        }

        binding.tvRegisterBubbleRightText.apply {
            isVisible = !NavRoutes.shareText.isNullOrEmpty()
            if (!NavRoutes.shareText.isNullOrEmpty()) {
                text = NavRoutes.shareText
                setMargins(right = (-4).dpToIntPx(), bottom = (-5).dpToIntPx())
                setPadding(5.dpToIntPx(), 0, 5.dpToIntPx(), 0)
                setTextColor(Color.WHITE)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpToFloatPx())
                setFontWeight(600)
            }
        }

        binding.setupRechargeListener()
        binding.setupRefreshListener()
    }

    private fun HomeTopBarBinding.setupRechargeListener() {
        btnRecharge.setOnClickListener(::onSettingsClick)
    }

    private fun HomeTopBarBinding.setupRefreshListener() {
        ivMoneyRefresh.setOnClickListener(::onRefreshClick)
    }

    /**
     * Builds two separate HOME instances with runAnimation set, one per menu view model, so
     * neither view model receives the object the other holds.
     */
    private fun onHomeClick(view: View){
        ClickTracker.track(view)
        val category = HomeFirstLevelMenuCategory.Main.HOME(true).apply {
            this.runAnimation = true
        }
        homeMenuViewModel.setHomeCategory(category)

        val categoryV2 = HomeFirstLevelMenuCategory.Main.HOME(true).apply {
            this.runAnimation = true
        }
        homeMenuViewModelV2.selectCategory(categoryV2)
    }

    /**
     * Opens login through the TextView's own context rather than requireContext.
     */
    private fun onAvatarClick(textView: TextView, view: View){
        ClickTracker.track(view)
        textView.context.showLogin(true)
    }

    /**
     * context is null once the fragment is detached; the tap is then tracked but navigates
     * nowhere.
     */
    private fun onSettingsClick(view: View){
        ClickTracker.track(view)
        context?.let { WalletNavigator.navigateToDeposit(it) }
    }

    /**
     * The flag is set before the transfer is requested, so the next Loading state from the balance
     * flow spins the icon.
     */
    private fun onRefreshClick(view: View){
        ClickTracker.track(view)
        refreshNeeded = true
        gameViewModel.autoTransferCg()
    }

    private fun onRegisterClick(textView: TextView, view: View){
        ClickTracker.track(view)
        textView.context.showRegister()
    }

    /**
     * The flow carries "visible", so true becomes onHiddenChanged(false), which refreshes the
     * login state. super.onHiddenChanged also runs on each emission.
     */
    private fun observeMenuVisibility() {
        val flow = mainViewModel.visibleStateFlow
        flow.collectIn(viewLifecycleOwner) {
            onHiddenChanged(!it)
        }
    }

    /**
     * Success reads the amount from UserDataManager.money rather than from the result itself.
     * Error leaves the previous balance text untouched.
     */
    private fun observeUserBalance() {
        val flow = UserDataManager.userBalanceFlow
        flow.collectIn(viewLifecycleOwner) {
            when (it) {
                RepoApiResult.Loading -> {
                    if (refreshNeeded) {
                        startAnimator()
                    }
                    refreshNeeded = false
                }

                is RepoApiResult.Success -> {
                    resumeAnimator()
                    binding.balance.text =
                        UserDataManager.money.formatNumber()
                    binding.currency.text =
                        AppConfigManager.currency
                }

                is RepoApiResult.Error -> {
                    resumeAnimator()
                }
            }
        }
    }

    /**
     * The logged-out group and its divider are shown only when no user is logged in. Each bubble
     * needs both the group visible and its text non-empty, which repeats setupViews' checks so
     * bubbles stay hidden after login. The balance is rewritten whether or not anyone is logged
     * in.
     */
    override fun refreshLoginState() {

        binding.apply {
            val isLoggedOut = !LoginManager.isLogin()
            authGroup.isVisible = isLoggedOut
            divideLine.isVisible = authGroup.isVisible
            vLoginBubbleLeftBg.isVisible = authGroup.isVisible && !NavRoutes.appTitleText.isNullOrEmpty()
            tvLoginBubbleLeftText.isVisible = authGroup.isVisible && !NavRoutes.appTitleText.isNullOrEmpty()
            vLoginBubbleRightBg.isVisible = authGroup.isVisible && !NavRoutes.agentLinkText.isNullOrEmpty()
            tvLoginBubbleRightText.isVisible = authGroup.isVisible && !NavRoutes.agentLinkText.isNullOrEmpty()
            vRegisterBubbleLeftBg.isVisible = authGroup.isVisible && !NavRoutes.promoCodeText.isNullOrEmpty()
            tvRegisterBubbleLeftText.isVisible = authGroup.isVisible && !NavRoutes.promoCodeText.isNullOrEmpty()
            vRegisterBubbleRightBg.isVisible = authGroup.isVisible && !NavRoutes.shareText.isNullOrEmpty()
            tvRegisterBubbleRightText.isVisible = authGroup.isVisible && !NavRoutes.shareText.isNullOrEmpty()
            binding.blockLogout.isVisible =
                LoginManager.isLogin()

            balance.text =
                UserDataManager.money.formatNumber()
            currency.text =
                AppConfigManager.currency

            applyLoginTextColor()
        }

        // Festival toolbar background if it can be loaded, otherwise the skin's default bar background
        val layout = binding.bgLayout
        // The view is captured before launching, and the decode runs on IO in the fragment's
        // lifecycleScope. runCatching turns any failure into null, which selects the skin
        // fallback.
        lifecycleScope.launch(Dispatchers.IO + globalExceptionHandler()) {
            val drawable: Drawable? = runCatching {
                ResourceUtils.imageDrawable(
                    layout.context,
                    OnlineResourceManager.staticFestival("xmas", "bg_toolbar_xmas"),
                    true
                )
            }.getOrNull()
            // Backgrounds are applied on Main because views may only be changed on the UI thread.
            // The fallback name lowercases the skin style, so a style of "Blue" gives
            // "skin_bar_blue".
            withContext(Dispatchers.Main) {
                if (drawable != null) {
                    layout.background = drawable
                } else {
                    layout.setBackgroundDrawableRes("skin_bar_${SystemSettingsManager.getSkinStyle().lowercase()}")
                }
            }
        }
    }

    /**
     * One full turn over 1000 ms. No repeat count is set, so each start gives one turn. The
     * animator is only created here, not started.
     */
    private fun setupRotateAnimation() {
        val target = binding.ivMoneyRefresh
        val animator = ObjectAnimator.ofFloat(target, "rotation", 0f, 360f)
        animator.duration = 1000
        this.animator = animator
    }

    private fun resumeAnimator() {
        animator?.resume()
    }

    private fun startAnimator() {
        animator?.start()
    }

    private fun applyLoginTextColor() {
        // SkinColors' primary color is passed as a color resource id; requireContext throws if the
        // fragment is detached.
        val primary = requireContext().resources.getColor(SkinColors.getPrimaryColor())
        // Only the recharge button takes the skin's primary colour. Since refreshLoginState calls
        // this again, the colour is re-read each time the bar is shown.
        binding.btnRecharge.setTextColor(primary)
    }

    // dp to rounded px; results between 0 and 1 px become 1 px
    private fun Int.dpToIntPx(): Int {
        // 0 dp stays 0, and 1 dp at density 0.5 gives 0.5, which is raised to 1 px. Values of 1 px
        // or more round to nearest, so 3 dp at density 1.5 gives 4.5, which rounds to 5.
        val px = this * screenDensity()
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

    /**
     * The same clamp and rounding as the Int overload, for fractional dp values.
     */
    private fun Double.dpToIntPx(): Int {
        val px = screenDensity() * this
        return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
    }

    /**
     * No rounding or clamp; for example, 16 dp at density 2.75 gives 44.0. Callers pair it with
     * COMPLEX_UNIT_PX because the value is already in pixels.
     */
    private fun Int.dpToFloatPx(): Float = this * screenDensity()
}
