/*
 * Builds the home screen's top toolbar: a logo, the balance with a refresh icon, a recharge
 * button, and login and register buttons with optional text bubbles. onViewCreated first sizes
 * views from design units through the px extensions, then wires clicks and the rotation animator,
 * then starts collecting the loading and balance flows. Login state from LoginManager and bubble
 * texts from NavRoutes decide what is visible, and they are read again whenever the fragment is
 * shown or the shared loading flow reports loading. A tap on the refresh icon sets
 * refreshRequested and requests the balance; the balance observer reads and clears that flag.
 */
package app.home2

import android.animation.ObjectAnimator
import android.graphics.Color
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import dialog.BaseDialogFragment
import login.LoginBubbleFragment
import app.core.NavRoutes
import app.databinding.FragmentHomeToolbarBinding
import delegate.ViewBindingProperty
import app.coroutine.collectWithLifecycle as launchWithCollect
import app.coroutine.updateLayoutSize
import app.coroutine.updateMargins as updateMargin
import app.chat.DensityUtils.density
import app.coroutine.setFontWeight
import app.chat.DensityUtils as ScreenUtils
import app.util.loadBackground
import app.util.showLogin as openLogin
import app.util.WalletNavigator.openRecharge
import app.util.showRegister as openRegister
import app.util.formatAmount as toPriceNumberFormat
import app.util.ClickTracker.trackClick
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeMenuViewModelV2
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import com.bumptech.glide.Glide
import fragment.BindingMode
import fragment.ViewBindingHelper.createBinding
import kotlin.math.roundToInt
import kotlinx.coroutines.flow.launchIn
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiUrl
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

class HomeToolbarFragment : BaseDialogFragment(), LoginBubbleFragment {

    /**
     * Taken from the activity's ViewModelProvider, so this instance is shared with the activity
     * and any other fragment that asks for it the same way.
     */
    private val mainViewModel: MainViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    /**
     * Also scoped to the activity, but built through AppViewModelFactory; logo clicks send their
     * category selections here.
     */
    private val homeMenuViewModel: HomeMenuViewModelV2 by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance()).get(HomeMenuViewModelV2::class.java)
    }

    /**
     * Inflated by createBinding with no parent; onCreateView hands back its root, so every view
     * access goes through this property.
     */
    private val binding: FragmentHomeToolbarBinding by ViewBindingProperty { _: Fragment ->
        createBinding(this, FragmentHomeToolbarBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Created in setupViews and null until then, which is why every use goes through a safe call.
     */
    private var animator: ObjectAnimator? = null

    // The refresh icon only starts spinning for a load that was asked for
    private var refreshRequested = true

    /**
     * Each bubble needs both a logged-out user and non-empty text. For example, a logged-out user
     * with empty agentLinkText sees the login button's left bubble but not its right one. The
     * logout block shows exactly when the auth group is hidden.
     */
    override fun updateLoginBubbles() {
        binding.authGroup.isVisible = !LoginManager.isLogin
        binding.vLoginBubbleLeftBg.isVisible =
            binding.authGroup.isVisible && !NavRoutes.appTitleText.isNullOrEmpty()
        binding.tvLoginBubbleLeftText.isVisible =
            binding.authGroup.isVisible && !NavRoutes.appTitleText.isNullOrEmpty()
        binding.vLoginBubbleRightBg.isVisible =
            binding.authGroup.isVisible && !NavRoutes.agentLinkText.isNullOrEmpty()
        binding.tvLoginBubbleRightText.isVisible =
            binding.authGroup.isVisible && !NavRoutes.agentLinkText.isNullOrEmpty()
        binding.vRegisterBubbleLeftBg.isVisible =
            binding.authGroup.isVisible && !NavRoutes.promoCodeText.isNullOrEmpty()
        binding.tvRegisterBubbleLeftText.isVisible =
            binding.authGroup.isVisible && !NavRoutes.promoCodeText.isNullOrEmpty()
        binding.vRegisterBubbleRightBg.isVisible =
            binding.authGroup.isVisible && !NavRoutes.shareText.isNullOrEmpty()
        binding.tvRegisterBubbleRightText.isVisible =
            binding.authGroup.isVisible && !NavRoutes.shareText.isNullOrEmpty()
        binding.blockLogout.isVisible = LoginManager.isLogin
    }

    /**
     * Sizes are design units converted by the px extensions. For example, btnRecharge at 61 by 26
     * becomes 168 by 72 pixels at density 2.75 (167.75 and 71.5, rounded).
     */
    private fun FragmentHomeToolbarBinding.applyLayoutSizes() {
        ivLogo.updateLayoutSize(width = 140.px, height = 35.px)
        ivLogo.updateMargin(
            left = ScreenUtils.dpToPx(4),
            top = ScreenUtils.dpToPx(4),
            bottom = ScreenUtils.dpToPx(4)
        )

        // Double.px rounds its result, so 10.99 and 9.33 at density 1 become 11 and 9 pixels.
        ivMoneyRefresh.updateLayoutSize(width = 10.99.px, height = 9.33.px)

        btnRecharge.updateLayoutSize(width = 61.px, height = 26.px)
        btnLogin.updateMargin(left = 4.px, right = 4.px)

        btnLogin.updatePadding(left = 8.px, top = 4.px, right = 8.px, bottom = 4.px)
        // Float.px keeps fractions, and setTextSize takes raw pixels here, so 12 at density 3
        // gives a 36-pixel text size.
        btnLogin.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.px)

        vDivider.updateLayoutSize(width = 1.px)
        vDivider.updateMargin(left = 4.px)

        // Bubble visibility here depends only on the text; setupViews later calls
        // updateLoginBubbles, which also hides the bubbles while the user is logged in.
        vLoginBubbleLeftBg.isVisible = NavRoutes.appTitleText.isNullOrEmpty().not()
        if (vLoginBubbleLeftBg.isVisible) {
            vLoginBubbleLeftBg.updateLayoutSize(height = 20.px)
            vLoginBubbleLeftBg.loadBackground(leftRadius = true)
        }

        tvLoginBubbleLeftText.isVisible = NavRoutes.appTitleText.isNullOrEmpty().not()
        if (tvLoginBubbleLeftText.isVisible) {
            tvLoginBubbleLeftText.text = NavRoutes.appTitleText
            // Negative margins pass through Int.px without the clamp, so -5 at density 2.75 gives
            // -13.75, which rounds to -14.
            tvLoginBubbleLeftText.updateMargin(bottom = (-5).px)
            tvLoginBubbleLeftText.setPadding(5.px, 0, 5.px, 0)
            tvLoginBubbleLeftText.setTextColor(Color.WHITE)
            tvLoginBubbleLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f.px)
            tvLoginBubbleLeftText.setFontWeight(600)
        }

        vLoginBubbleRightBg.isVisible = NavRoutes.agentLinkText.isNullOrEmpty().not()
        if (vLoginBubbleRightBg.isVisible) {
            vLoginBubbleRightBg.updateLayoutSize(height = 20.px)
            vLoginBubbleRightBg.loadBackground()
        }

        tvLoginBubbleRightText.isVisible = NavRoutes.agentLinkText.isNullOrEmpty().not()
        if (tvLoginBubbleRightText.isVisible) {
            tvLoginBubbleRightText.text = NavRoutes.agentLinkText
            tvLoginBubbleRightText.updateMargin(right = (-16).px, bottom = (-5).px)
            tvLoginBubbleRightText.setPadding(5.px, 0, 5.px, 0)
            tvLoginBubbleRightText.setTextColor(Color.WHITE)
            tvLoginBubbleRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f.px)
            tvLoginBubbleRightText.setFontWeight(600)
        }

        btnRegister.updateMargin(left = 4.px, right = 4.px)
        btnRegister.updatePadding(left = 8.px, top = 4.px, right = 8.px, bottom = 4.px)
        btnRegister.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.px)

        vRegisterBubbleLeftBg.isVisible = NavRoutes.promoCodeText.isNullOrEmpty().not()
        if (vRegisterBubbleLeftBg.isVisible) {
            vRegisterBubbleLeftBg.updateLayoutSize(height = 20.px)
            vRegisterBubbleLeftBg.loadBackground(leftRadius = true)
        }

        tvRegisterBubbleLeftText.isVisible = NavRoutes.promoCodeText.isNullOrEmpty().not()
        if (tvRegisterBubbleLeftText.isVisible) {
            tvRegisterBubbleLeftText.text = NavRoutes.promoCodeText
            tvRegisterBubbleLeftText.updateMargin(left = (-4).px, bottom = (-5).px)
            tvRegisterBubbleLeftText.setPadding(5.px, 0, 5.px, 0)
            tvRegisterBubbleLeftText.setTextColor(Color.WHITE)
            tvRegisterBubbleLeftText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f.px)
            tvRegisterBubbleLeftText.setFontWeight(600)
        }

        vRegisterBubbleRightBg.isVisible = NavRoutes.shareText.isNullOrEmpty().not()
        if (vRegisterBubbleRightBg.isVisible) {
            vRegisterBubbleRightBg.updateLayoutSize(height = 20.px)
            vRegisterBubbleRightBg.loadBackground()
        }

        tvRegisterBubbleRightText.isVisible = NavRoutes.shareText.isNullOrEmpty().not()
        if (tvRegisterBubbleRightText.isVisible) {
            tvRegisterBubbleRightText.text = NavRoutes.shareText
            tvRegisterBubbleRightText.updateMargin(right = (-4).px, bottom = (-5).px)
            tvRegisterBubbleRightText.setPadding(5.px, 0, 5.px, 0)
            tvRegisterBubbleRightText.setTextColor(Color.WHITE)
            tvRegisterBubbleRightText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10f.px)
            tvRegisterBubbleRightText.setFontWeight(600)
        }
    }

    /**
     * Runs after applyLayoutSizes inside the same binding scope, so the receiver's views and the
     * binding property refer to the same inflated layout.
     */
    private fun FragmentHomeToolbarBinding.setupViews() {
        // Glide ties this load to the fragment's lifecycle.
        Glide.with(this@HomeToolbarFragment).load(ApiUrl.getLogoUrl()).into(binding.ivLogo)
        // Makes one full turn in 1000 ms and is built once per view; only the balance observer
        // starts it.
        animator = ObjectAnimator.ofFloat(binding.ivMoneyRefresh, "rotation", 0f, 360f).apply {
            duration = 1000
        }

        ivLogo.setOnClickListener {
            trackClick(it)
            // runAnimation is set on the HOME category before the category is handed to the view
            // model.
            homeMenuViewModel.selectCategory(
                HomeFirstLevelMenuCategory.Main.HOME(true).apply { runAnimation = true }
            )
        }

        btnLogin.setOnClickListener {
            trackClick(it)
            openLogin(context, true)
        }

        btnRegister.setOnClickListener {
            trackClick(it)
            openRegister(context)
        }

        btnRecharge.setOnClickListener {
            trackClick(it)
            // Does nothing when the fragment has no context.
            context?.let { ctx -> openRecharge(ctx) }
        }

        ivMoneyRefresh.setOnClickListener {
            trackClick(it)
            // The flag is set before the request, so the Loading state that the request triggers
            // starts the spin. The flow runs in the fragment's lifecycleScope rather than the
            // view's.
            refreshRequested = true
            UserDataManager.getUserMoney().launchIn(lifecycleScope)
        }

        // Runs after applyLayoutSizes, so this login check overrides the text-only visibility set
        // there.
        updateLoginBubbles()
    }

    private fun observeLoadingState() {
        // Maps loading to shown: an emission of true calls onHiddenChanged(false), which refreshes
        // the bubbles, while false only forwards hidden=true to the superclass.
        mainViewModel.isLoadingFlow.launchWithCollect(viewLifecycleOwner) { isLoading ->
            onHiddenChanged(!isLoading)
        }
    }

    private fun observeBalance() {
        // Collected against viewLifecycleOwner, so the collection is bound to the view rather than
        // to the fragment.
        UserDataManager.userBalanceFlow.launchWithCollect(viewLifecycleOwner) {
            when (it) {
                RepoApiResult.Loading -> {
                    // The flag is cleared after every Loading state, so a load that nobody tapped
                    // for leaves the icon still. The first Loading after creation still spins
                    // because the flag starts out true.
                    if (refreshRequested) {
                        animator?.start()
                    }
                    refreshRequested = false
                }

                is RepoApiResult.Success -> {
                    animator?.resume()
                    // The amount shown comes from UserDataManager.money, not from the Success
                    // payload.
                    binding.tvMoney.text = UserDataManager.money.toPriceNumberFormat()
                    binding.tvCurrency.text = AppConfigManager.currency
                }

                is RepoApiResult.Error -> {
                    animator?.resume()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Ignores inflater and container and returns the root held by the binding property.
        return binding.root
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!hidden) {
            // Login state may have changed while the fragment was hidden, so the bubbles are
            // recomputed each time it is shown.
            updateLoginBubbles()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding.apply {
            applyLayoutSizes()
            setupViews()
        }

        // Observers start after setupViews so that animator already exists when the first balance
        // state arrives.
        observeLoadingState()
        observeBalance()
    }
}

/** Design size scaled by the screen density, in pixels; a positive size under one pixel becomes one. */
private val Int.px: Int
    get() {
        val scaled = this * density()
        // For example, 1 at density 0.75 scales to 0.75 and is raised to 1; zero and negative
        // values skip the clamp, so 0 stays 0.
        return (if (scaled > 0f && scaled < 1f) 1f else scaled).roundToInt()
    }

/** Design size scaled by the screen density, in pixels; a positive size under one pixel becomes one. */
private val Double.px: Int
    get() {
        val scaled = density() * this
        // Same clamp for fractional design sizes, so 0.3 at density 2 gives 0.6, which is raised
        // to 1.
        return (if (scaled > 0.0 && scaled < 1.0) 1.0 else scaled).roundToInt()
    }

/** Design size scaled by the screen density, in pixels. */
private val Float.px: Float
    get() = density() * this
