/*
 * Shows the screen for an account that has an authenticator linked, and offers to unlink it, to
 * close the screen or to open the authenticator's store page. All styling is done in code by
 * applyLayout, which branches on AppGlobals' skin style ("ph" or any other) and appearance.
 * onViewCreated styles the views, wires the clicks, then starts collecting the unbind result.
 * Unlinking runs from a password dialog into the activity-scoped GoogleAuthViewModel. Its result
 * stream drives MainViewModel's loading flag and a confirmation dialog that clears the stored bind
 * status and finishes the activity.
 */
package app.googleauth

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.graphics.toColorInt
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.binding.FragmentBindSuccessGoogleAuthBinding
import app.chat.DensityUtils
import app.constants.FontResources
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.collect
import app.coroutine.md5
import app.coroutine.setMargins
import app.coroutine.setSize
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import f7.RoundedCornerTransform
import fragment.BindingMode
import fragment.ViewBindingHelper
import font.FontLoader
import n10.Logger
import base.BaseFragment
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffixWithNoFilter
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import px.ViewBindingProperty
import xi.MathUtils

class GoogleAuthSuccessFragment : BaseFragment() {

    /**
     * Inflated with no parent and not attached; onCreateView returns this binding's root as the
     * fragment view.
     */
    val binding: FragmentBindSuccessGoogleAuthBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflate(this, FragmentBindSuccessGoogleAuthBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Scoped to the host activity, so other fragments and dialogs of that activity that ask the
     * same provider get this same instance and its unbind stream.
     */
    private val viewModel: GoogleAuthViewModel by lazy {
            ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance()).get(GoogleAuthViewModel::class.java)
    }

    /**
     * Shared with the activity; the loading state set here belongs to the activity rather than to
     * this fragment.
     */
    private val mainViewModel: MainViewModel by lazy {
            ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance()).get(MainViewModel::class.java)
    }

    private fun setLoading(isLoadingShow: Boolean) {
        mainViewModel.setLoading(isLoadingShow)
    }

    /**
     * Re-runs the whole layout so colors, images and fonts pick up the new skin.
     */
    override fun onSkinStyleChanged(skinStyle: String) {
        super.onSkinStyleChanged(skinStyle)
        binding.applyLayout()
    }

    fun FragmentBindSuccessGoogleAuthBinding.applyLayout() {
        val uiTheme = AppGlobals

        root.run {
            // Only the "ph" skin at night takes its background from a resource; every other case
            // uses a fixed white at about 80% opacity (alpha CC).
            if (uiTheme.skinStyle == "ph" && uiTheme.appearanceStyle == AppearanceStyle.NIGHT) {
                ResourceUtils.setBackgroundColorRes(this, "home_main_bg".addAppearanceSuffix().addSkinColorSuffix())
            } else {
                setBackgroundColor("#CCFFFFFF".toColorInt())
            }
        }

        i.run {
            // Divider height comes from the Int overload, e.g. at density 2.75, 4 becomes 11 px.
            setSize(h = 4.dp)
            ResourceUtils.setBackgroundColorRes(this, "ph_all_area_divider".addAppearanceSuffix())
            isVisible = uiTheme.skinStyle == "ph"
        }
        c.run {
            ImageLoader.load(this, OnlineResourceManager.staticGoogleAuth("ic_google_auth"))
            setSize(48.dp, 48.dp)
            setMargins(t = 21.dp)
        }
        l.run {
            ResourceUtils.setTextColorRes(this, "ph_primary_text".addAppearanceSuffix())
            setMargins(t = 8.dp)

            if (uiTheme.skinStyle == "ph") {
                // "ph" loads the app's default font and asks for weight 510 where API 28+ supports
                // numeric weights; older devices get plain bold.
                val typeface = FontLoader.load(context, FontResources.DEFAULT)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setTypeface(Typeface.create(typeface, 510, false))
                } else {
                    setTypeface(typeface, Typeface.BOLD)
                }
            } else {
                // No local typeface exists in this branch, so this is the TextView's current
                // typeface, rebuilt at weight 600.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setTypeface(Typeface.create(typeface, 600, false))
                } else {
                    setTypeface(typeface, Typeface.BOLD)
                }
            }
            // The size is already in pixels from the Float overload, so COMPLEX_UNIT_PX bypasses
            // the system font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
        }

        d.run {
            // The image is clipped with the same 6 dp radius as the rounded background set below,
            // so both share one corner shape.
            val url = OnlineResourceManager.staticGoogleAuth("ic_google_btn".addSkinColorSuffixWithNoFilter())
            ImageLoader.load(
                this,
                url,
                transform = RoundedCornerTransform(6.dp)
            )
            setSize(167.dp, 40.dp)
            setMargins(t = 19.dp)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 6f.dp
            }
        }

        e.run {
            ImageLoader.load(this, OnlineResourceManager.staticGoogleAuth("ic_google".addSkinColorSuffixWithNoFilter()))
            setSize(24.dp, 24.dp)
        }
        k.run {
            setMargins(l = 4.dp)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.dp)
        }
        h.run {
            // Uses the Double overload: at density 1.0, 0.6 px is raised to 1 px so the line stays
            // visible; at density 3.0 it rounds 1.8 to 2.
            setSize(h = 0.6.dp)
            setMargins(l = 24.dp, t = 28.dp, r = 24.dp)
            setBackgroundColor(
                if (uiTheme.skinStyle == "ph") {
                    // If the color resource is missing, 0 is used, which draws the divider fully
                    // transparent.
                    ResourceUtils.getColorRes(root.context, "ph_all_item_divider".addAppearanceSuffix()) ?: 0
                } else {
                    "#EFF3FF".toColorInt()
                }
            )
        }
        f.run {
            // Only "ph" picks a day or night variant of the illustration; other skins always load
            // the single image.
            if (uiTheme.skinStyle == "ph") {
                ImageLoader.load(
                    this,
                    OnlineResourceManager.staticGoogleAuth("ic_success_link".addAppearanceSuffix())
                )
            } else {
                ImageLoader.load(
                    this,
                    OnlineResourceManager.staticGoogleAuth("ic_success_link")
                )
            }
            setSize(160.dp, 160.dp)
            setMargins(t = 44.dp)
        }
        n.run {
            setMargins(t = 20.dp)
            ResourceUtils.setTextColorRes(this, "ph_primary_text".addAppearanceSuffix())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.dp)
        }
        m.run {
            setMargins(t = 8.dp)
            ResourceUtils.setTextColorRes(this, "ph_secondary_text".addAppearanceSuffix())
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.dp)
        }

        // Close button; the clipped image sits over a rounded background with the same 6 dp
        // radius.
        b.run {

            ImageLoader.load(
                this,
                OnlineResourceManager.staticGoogleAuth("ic_long_btn".addSkinColorSuffixWithNoFilter()),
                transform = RoundedCornerTransform(6.dp)
            )
            setSize(h = 48.dp)
            setMargins(l = 24.dp, r = 24.dp, b = 46.dp)
            background = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 6f.dp
            }
        }
        j.run {
            setTextColor(Color.WHITE)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.dp)
        }
        // Unlink button: "ph" reuses the long button image dimmed to 20%, while other skins draw a
        // pale rounded fill instead.
        g.run {
            setSize(h = 48.dp)
            setMargins(l = 24.dp, r = 24.dp, b = 8.dp)

            if (uiTheme.skinStyle == "ph") {
                ImageLoader.load(
                    this,
                    OnlineResourceManager.staticGoogleAuth("ic_long_btn".addSkinColorSuffixWithNoFilter()),
                    transform = RoundedCornerTransform(6.dp)
                )
                alpha = 0.2F
            } else {
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6f.dp
                    setColor("#EDF3FF".toColorInt())
                }
            }
        }

        o.run {
            if (uiTheme.skinStyle == "ph") {
                setTextColor(Color.WHITE)
                // Under "ph" the label is dimmed to 20% only at night; in daytime it is fully
                // opaque.
                alpha = if (uiTheme.appearanceStyle == AppearanceStyle.NIGHT) 0.2f else 1f
            } else {
                setTextColor("#3E4558".toColorInt())
            }
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.dp)
        }
    }

    /**
     * Maps each unbind result onto the shared loading flag. Success opens a confirmation dialog,
     * and an error shows its message. A null value changes nothing.
     */
    fun observeBindResult() {
        viewModel.unbindResult.collect(this) {
            when (it) {
                is RepoApiResult.Success -> {
                    setLoading(false)
                    val dialog = GoogleAuthLinkSuccessDialog(getString(StringRes.unbindSuccess))

                    // Confirming marks the stored user as unbound ("0"), saves it and then closes
                    // the host activity.
                    dialog.setOnConfirm {
                        val userInfo = UserDataManager.getUserInfo()
                        userInfo.googleCodeKeyBindStatus = "0"
                        UserDataManager.setUserInfo(userInfo)
                        // The dialog was shown on this activity's fragment manager, so this
                        // finishes the same activity.
                        dialog.requireActivity().finish()
                    }
                    dialog.show(requireActivity().supportFragmentManager, GoogleAuthLinkSuccessDialog::class.java.simpleName)
                }

                is RepoApiResult.Error -> {
                    setLoading(false)
                    showMessage(it.error.msg)
                }

                is RepoApiResult.Loading -> {
                    setLoading(true)
                }
                null -> Unit
            }
        }
    }

    /**
     * Public so a caller can replace the close behaviour before the button is tapped; by default
     * it finishes the activity.
     */
    var onCloseAction: (() -> Unit) = { finishActivity() }

    /**
     * g opens the password dialog, b runs onCloseAction, d opens the authenticator's store page.
     */
    fun setClickListeners(binding: FragmentBindSuccessGoogleAuthBinding) {
        binding.apply {
            g.setOnClickListener { showPasswordDialog() }
            b.setOnClickListener { onCloseClick() }
            d.setOnClickListener { openAuthenticatorStore() }
        }
    }

    private fun showPasswordDialog() {
        val dialog = GoogleAuthDialog()
        // The dialog supplies the id and password, which are passed on to the view model's unbind
        // request.
        dialog.onConfirm = { googleId, password ->
            bindGoogleAuth(googleId, password)
        }
        dialog.show(requireActivity().supportFragmentManager, null)
    }

    private fun bindGoogleAuth(googleId: String, password: String) {
        // Only the MD5 of the password reaches the view model; the plain text is not passed on.
        viewModel.unbindGoogleAccount(googleId, password.md5())
    }

    private fun onCloseClick() {
        onCloseAction.invoke()
    }

    companion object {
        /**
         * Package id used in both the store app link and the web fallback link.
         */
        val AUTHENTICATOR_PACKAGE = "com.google.android.apps.authenticator2"
    }

    private fun openAuthenticatorStore() {
        try {
            val uriGooglePlay = Uri.parse("market://details?id=$AUTHENTICATOR_PACKAGE")
            val intent = Intent(Intent.ACTION_VIEW, uriGooglePlay).apply {
                setPackage("com.android.vending")
            }
            requireContext().startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val httpsUriGooglePlay =
                Uri.parse("https://play.google.com/store/apps/details?id=$AUTHENTICATOR_PACKAGE")

            val intent = Intent(Intent.ACTION_VIEW, httpsUriGooglePlay)
            try {
                // context may be null here, and then nothing is launched.
                context?.startActivity(intent)
            } catch (e: ActivityNotFoundException) {
                Logger.error(e)
            }
        }
    }

    private fun finishActivity() {
        requireActivity().finish()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // No container is used; styling happens later in onViewCreated.
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Views are styled and clickable before collection starts, so the first loading or result
        // value lands on a finished layout.
        binding.applyLayout()
        setClickListeners(binding)
        observeBindResult()
    }
}

// Scales a size by the screen density; a positive result below one pixel becomes one pixel
private val Int.dp: Int
    get() {
        // The one-pixel clamp covers only positive values: 0 stays 0, and -1 at density 2 gives
        // -2.
        val px = DensityUtils.getDensity() * this
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }

/**
 * Same rounding and clamp as the Int overload, for fractional sizes such as 0.6.
 */
private val Double.dp: Int
    get() {
        val px = DensityUtils.getDensity() * this
        return MathUtils.roundToInt(if (px > 0.0 && px < 1.0) 1.0 else px)
    }

/**
 * Kept fractional with no rounding or clamp, for text sizes and corner radii: 14 at density 2.75
 * gives 38.5 px.
 */
private val Float.dp: Float
    get() = DensityUtils.getDensity() * this
