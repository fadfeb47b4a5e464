/*
 * Shows a prompt for one game described by the thirdDict argument, with back, close and play
 * buttons. bindViews styles every view in code, taking colors from theme resources when the theme
 * country is "ph" and fixed colors otherwise, then starts observing the view model's use-by-code
 * flow. Pressing play asks GarreLinViewModel to use the record. The flow's Loading, Success and
 * Error states then toggle the loading flag in MainViewModel, and Success navigates to the
 * ZenvoDex page built from thirdDict's firm and game codes. Both view models are scoped to the
 * activity, so this state is shared with the activity's other screens.
 */
package garrelin

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.base2.BaseActivity
import app.core.AppGlobals
import databinding.DialogFragmentFreeSpinGameConfirmBinding
import delegate.ViewBindingProperty
import display.density
import display.setFontWeight
import ext.getColorRes
import app.coroutine.launchCollect
import app.coroutine.loadImage
import ext.minSize
import app.coroutine.padding
import app.coroutine.setMargins
import app.coroutine.size
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import resources.R
import app.util.navigateToMain
import util.track
import app.viewmodel.AppViewModelFactory
import app.viewmodel.GarreLinViewModel
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Fills the whole window with a transparent dialog, so the only visible surface is the rounded
 * backgroundView card built in bindViews.
 */
class GarreLinGameDialogFragment :
    BaseBindingDialogFragment<DialogFragmentFreeSpinGameConfirmBinding>() {
    /**
     * Keys under which recordId and thirdDict are read from the arguments bundle; the caller must
     * store values under these exact keys.
     */
    companion object {
        private const val ARG_KEY_RECORD_ID = "key_record_id"
        private const val ARG_KEY_THIRD_DICT = "key_third_dict"
    }

    /**
     * Read from the arguments once, on first access. It is null when there are no arguments or no
     * entry for the key, and it is then passed to useGarreLinByCode as is.
     */
    val recordId: String? by lazy { arguments?.getString(ARG_KEY_RECORD_ID) }

    /**
     * From API 33 the typed getParcelable overload is used, and older releases fall back to the
     * deprecated untyped one. A null result leaves the icon URL parts, the game name and the
     * navigation codes null.
     */
    val thirdDict: ZenvoDexOutput.ThirdDict? by lazy {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            arguments?.getParcelable(ARG_KEY_THIRD_DICT, ZenvoDexOutput.ThirdDict::class.java)
        } else {
            @Suppress("DEPRECATION")
            arguments?.getParcelable<ZenvoDexOutput.ThirdDict>(ARG_KEY_THIRD_DICT)
        }
    }

    /**
     * Scoped to the activity, so setLoading drives an indicator shared with the rest of the
     * activity rather than one owned by this dialog.
     */
    private val mainViewModel: MainViewModel by ViewBindingProperty { _: Fragment ->
        ViewModelProvider(requireActivity())[MainViewModel::class.java]
    }

    // The factory is obtained when the fragment is created, the view model on first access
    val garreLinViewModel: GarreLinViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, GarreLinViewModel>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(
                requireActivity(),
                factory,
            )[GarreLinViewModel::class.java]
        }
    }

    /**
     * Created lazily on first access through ViewBindingHelper in inflate mode.
     */
    override val binding: DialogFragmentFreeSpinGameConfirmBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(
            this,
            DialogFragmentFreeSpinGameConfirmBinding::class.java,
            null,
            false,
            BindingMode.INFLATE,
        )
    }

    // Converts a dp value to pixels in the requested number type; positive values below one pixel round up to one
    private inline fun <reified T : Number> Number.dp(): T {
        // Example: at density 2.75, 40 dp becomes 110 px as an Int and 12 dp becomes 33.0 px as a
        // Float.
        val px = toFloat() * density()
        // Only the Int and Long branches use the rounded value, while Float and Double return px
        // unchanged. So 0.5 dp at density 1.5 gives 1 as an Int but 0.75 as a Float.
        val rounded = if (px > 0f && px < 1f) 1f else px
        // Matching on T::class works only because T is reified, and any type other than the four
        // listed throws at runtime.
        return when (T::class) {
            Float::class -> px as T
            Double::class -> px.toDouble() as T
            Int::class -> rounded.roundToInt() as T
            Long::class -> rounded.roundToLong() as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    /**
     * Every size here goes through dp, and every color branch follows one rule: a resource color
     * under the "ph" theme and a fixed color otherwise. observeResult runs last, after all the
     * listeners are set.
     */
    override fun DialogFragmentFreeSpinGameConfirmBinding.bindViews() {
        backgroundView.padding(left = 40.dp<Int>(), right = 40.dp<Int>())
        val backgroundDrawable = GradientDrawable()
        backgroundDrawable.setShape(GradientDrawable.RECTANGLE)
        backgroundDrawable.setCornerRadius(12.dp<Float>())
        // getColorRes may return null, in which case 0 is used, which as an ARGB color is fully
        // transparent.
        backgroundDrawable.setColor(
            if (AppGlobals.themeCountry == "ph") {
                backgroundView.context.getColorRes(
                    "ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix()
                ) ?: 0
            } else {
                Color.WHITE
            }
        )
        backgroundView.background = backgroundDrawable

        titleText.minSize(height = 44.dp<Int>())
        titleText.setFontWeight(600)
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        titleText.setTextColor(
            if (AppGlobals.themeCountry == "ph") {
                titleText.context.getColorRes("ph_primary_text".addAppearanceSuffix()) ?: 0
            } else {
                Color.parseColor("#333333")
            },
        )

        dividerView.minSize(height = 1.dp<Int>())
        dividerView.setBackgroundColor(
            if (AppGlobals.themeCountry == "ph") {
                dividerView.context.getColorRes("ph_all_item_divider".addAppearanceSuffix()) ?: 0
            } else {
                Color.parseColor("#E7F0FC")
            },
        )

        iconView.size(84.dp<Int>(), 84.dp<Int>())
        iconView.padding(top = 12.dp<Int>())
        // Category, image name and dict code are passed on even when thirdDict is null.
        val iconUrl = GameConfigManager.getZenvoDexIconUrlWebp(
            thirdDict?.gameCategory,
            thirdDict?.imageName,
            thirdDict?.dictCode,
        )
        val iconPlaceholder = R.drawable.ic_game_placeholder
        iconView.loadImage(iconUrl, iconPlaceholder, iconPlaceholder)

        gameNameText.setFontWeight(400)
        gameNameText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        gameNameText.setTextColor(
            if (AppGlobals.themeCountry == "ph") {
                gameNameText.context.getColorRes("ph_primary_text".addAppearanceSuffix()) ?: 0
            } else {
                Color.parseColor("#333333")
            },
        )
        // Names are upper-cased with Locale.ROOT for every locale except CN, so the result does
        // not follow device-specific casing rules. A null thirdDict or gameName clears the text.
        gameNameText.text = thirdDict?.gameName?.let {
            if (AppConfigManager.currentLocaleType != LocaleType.CN) it.uppercase(Locale.ROOT) else it
        }

        backButton.size(108.dp<Int>(), 32.dp<Int>())
        backButton.setMargins(0, 16.dp<Int>(), 12.dp<Int>(), 19.dp<Int>())
        backButton.setFontWeight(400)
        backButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        backButton.setTextColor(
            if (AppGlobals.themeCountry == "ph") {
                backButton.context.getColorRes("ph_secondary_text".addAppearanceSuffix()) ?: 0
            } else {
                Color.parseColor("#6E747B")
            },
        )
        val backDrawable = GradientDrawable()
        backDrawable.setShape(GradientDrawable.RECTANGLE)
        backDrawable.setCornerRadius(4.dp<Float>())
        backDrawable.setColor(
            if (AppGlobals.themeCountry == "ph") {
                backButton.context.getColorRes(
                    "ph_all_service_selected_bg".addAppearanceSuffix()
                ) ?: 0
            } else {
                Color.parseColor("#E6E7ED")
            },
        )
        backButton.background = backDrawable
        backButton.setOnClickListener { onBackClick(it) }

        playButton.minSize(width = 108.dp<Int>())
        playButton.setFontWeight(400)
        playButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        val playDrawable = GradientDrawable()
        playDrawable.setShape(GradientDrawable.RECTANGLE)
        playDrawable.setCornerRadius(4.dp<Float>())
        // Outside the "ph" theme, the play color comes from a resource named skinAccent followed
        // by the current skin style.
        playDrawable.setColor(
            if (AppGlobals.themeCountry == "ph") {
                playButton.context.getColorRes(
                    "ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()
                ) ?: 0
            } else {
                playButton.context.getColorRes(
                    "skinAccent${SystemSettingsManager.getSkinStyle()}"
                ) ?: 0
            },
        )
        playButton.background = playDrawable
        playButton.setOnClickListener { onPlayClick(it) }

        closeButton.size(32.dp<Int>(), 32.dp<Int>())
        closeButton.padding(top = 24.dp<Int>())
        // The close icon is loaded as a static online image rather than a bundled drawable.
        closeButton.loadImage(OnlineResourceManager.staticImgUrl("ic_close", "png"))
        closeButton.setOnClickListener { onDismissClick(it) }

        observeResult()
    }

    fun observeResult() {
        // Collection is tied to viewLifecycleOwner, which exists only once the view has been
        // created, so this call belongs in bindViews. Each result maps to exactly one of the three
        // branches.
        garreLinViewModel.useByCodeFlow.launchCollect(viewLifecycleOwner) { result ->
            when (result) {
                RepoApiResult.Loading -> {
                    mainViewModel.setLoading(true)
                }

                is RepoApiResult.Success<*> -> {
                    mainViewModel.setLoading(false)
                    // Loading is cleared before navigating so the activity-level indicator never
                    // stays on once the ZenvoDex page opens.
                    navigateToMain(
                        context,
                        NavPage.Others.ZenvoDex(
                            thirdDict?.firmType,
                            thirdDict?.firmCode,
                            thirdDict?.gameCode,
                        ),
                    )
                }

                is RepoApiResult.Error<*> -> {
                    mainViewModel.setLoading(false)
                    (activity as? BaseActivity)?.showError(result.error)
                }
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // A transparent background, a full-window layout, no dim and no window animation leave
        // backgroundView's rounded drawable as the only visible card. This is done in onStart,
        // where the dialog's window is available.
        dialog?.window?.setBackgroundDrawableResource(android.R.color.transparent)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT,
        )
        dialog?.window?.setDimAmount(0f)
        dialog?.window?.setWindowAnimations(0)
    }

    override fun onDestroyView() {
        // Collection ends with the view, so the activity-level loading flag is cleared here.
        mainViewModel.setLoading(false)
        super.onDestroyView()
    }

    // --- 点击事件 ---
    private fun onBackClick(view: View) {
        // Back and close behave the same way: they record the click with track, then dismiss.
        view.track()
        dismiss()
    }

    private fun onPlayClick(view: View) {
        view.track()
        // Starts the request whose states arrive through useByCodeFlow in observeResult. When
        // thirdDict or its id is null, toString yields the text "null", and that text is what gets
        // sent.
        garreLinViewModel.useGarreLinByCode(
            recordId,
            thirdDict?.id.toString(),
        )
    }

    private fun onDismissClick(view: View) {
        // Mirrors onBackClick for the close icon.
        view.track()
        dismiss()
    }
}
