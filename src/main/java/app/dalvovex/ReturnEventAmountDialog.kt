/*
 * Shows a return-event reward dialog with a background, title, amount, currency sign and either a
 * date range or a countdown, with layout chosen by AppGlobals.getCountryTheme(). styleViews sizes
 * and places every view in design units passed through scaled, loading images by name from
 * OnlineResourceManager. onViewCreated then wires the close and claim buttons and fills the amount
 * and time text from FloatFlags.getEvent(). Both buttons end in dismiss(), which reaches onDismiss
 * and so onDismissCallback. Only the close button also runs onPositiveClick first.
 */
package app.dalvovex

import android.content.DialogInterface
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.style.StyleSpan
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import app.binding.ReturnEventAmountBinding
import app.core.AppGlobals
import delegate.ViewBindingProperty
import font.FontLoader
import app.util.formatCurrency
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.text.SimpleDateFormat
import java.util.Locale
import java.util.concurrent.TimeUnit
import logging.Logger
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.returnevent.ReturnEventActivity
import app.constants.FontResources
import app.constants.StringRes
import app.returnevent.FloatFlags
import app.chat.DensityUtils
import app.coroutine.loadUrl
import app.coroutine.setMargin
import app.coroutine.setSize

/**
 * All state lives in the two callback properties and the binding. Event data is read again from
 * FloatFlags each time bindEventInfo runs.
 */
class ReturnEventAmountDialog : BaseBindingDialogFragment<ReturnEventAmountBinding>() {

    /**
     * The delegate builds the binding through ViewBindingHelper in INFLATE mode; the lambda
     * ignores its Fragment argument and passes this dialog instead.
     */
    override val binding: ReturnEventAmountBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, ReturnEventAmountBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Runs only from the close button, before dismiss. The no-op default lets callers leave it
     * unset.
     */
    var onPositiveClick: () -> Unit = {}
    /**
     * Called from onDismiss, so it runs after both the close and claim buttons dismiss the dialog,
     * not only on back or outside taps.
     */
    var onDismissCallback: () -> Unit = {}

    private fun onCloseClicked(view: View) {
        // Invoked before dismiss(), so on close the order is onPositiveClick, then
        // onDismissCallback.
        onPositiveClick.invoke()
        dismiss()
    }

    private fun onClaimClicked(view: View) {
        // requireContext() throws if the fragment is no longer attached. This path opens
        // ReturnEventActivity without calling onPositiveClick.
        startActivity(Intent(requireContext(), ReturnEventActivity::class.java))
        dismiss()
    }

    // Scales a design size by the screen factor and converts it to T; positive sizes below one become one.
    private inline fun <reified T : Number> scaled(value: Float): T {
        // The design value is multiplied by the screen factor; with a factor of 1.5, 16f becomes
        // 24f.
        val size = value * DensityUtils.getScale()
        // T is reified, so its class is known at the call site and picks the conversion; any type
        // other than these four throws.
        return when (T::class) {
            Float::class -> size as T
            Double::class -> size.toDouble() as T
            // Positive results under one are raised to 1 before rounding, so a tiny but nonzero
            // size such as 0.4 stays visible. Zero and negative values pass through unchanged.
            Int::class -> MathUtils.roundFloatToInt(if (size > 0f && size < 1f) 1f else size) as T
            Long::class -> MathUtils.roundFloatToLong(if (size > 0f && size < 1f) 1f else size) as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    /**
     * Double overload with the same rules, used where the design value is a Double literal such as
     * 3.2; with a factor of 2 that gives 6.4 before MathUtils rounding.
     */
    private inline fun <reified T : Number> scaled(value: Double): T {
        val size = DensityUtils.getScale() * value
        return when (T::class) {
            Float::class -> size.toFloat() as T
            Double::class -> size as T
            Int::class -> MathUtils.roundDoubleToInt(if (size > 0.0 && size < 1.0) 1.0 else size) as T
            Long::class -> MathUtils.roundDoubleToLong(if (size > 0.0 && size < 1.0) 1.0 else size) as T
            else -> throw IllegalStateException("Type not supported")
        }
    }

    /**
     * Extension on the binding, so view names resolve directly. Each block reads the country theme
     * again. Any theme value other than "ph" takes the else branch unless a block tests for "vi".
     */
    override fun ReturnEventAmountBinding.styleViews() {

        backgroundImage.apply {
            loadUrl(OnlineResourceManager.staticReturnEvent("ic_dialog_bg"))
            when (AppGlobals.getCountryTheme()) {
                "ph" -> {
                    setSize(scaled<Int>(368f), scaled<Int>(380f))
                }

                else -> {
                    setSize(scaled<Int>(357f), scaled<Int>(376f))
                }
            }
        }

        // Picks the suffix for the localized title image; any LocaleType other than CN, TL and VN
        // falls back to "en", e.g. CN gives "ic_dialog_title_cn".
        val locale: String = when (AppConfigManager.getCurrentLocaleType()) {
            LocaleType.CN -> "cn"
            LocaleType.TL -> "tl"
            LocaleType.VN -> "vn"
            else -> "en"
        }
        titleImage.apply {
            // The asset name includes the locale suffix, so each suffix needs a matching remote
            // image.
            loadUrl(OnlineResourceManager.staticReturnEvent("ic_dialog_title_$locale"))
            when (AppGlobals.getCountryTheme()) {
                "ph" -> {
                    setSize(scaled<Int>(276f), scaled<Int>(88f))
                    setMargin(top = scaled<Int>(113f))
                }

                else -> {
                    setSize(scaled<Int>(184f), scaled<Int>(84f))
                    setMargin(top = scaled<Int>(32f))
                }
            }
        }

        claimButton.apply {
            loadUrl(OnlineResourceManager.staticReturnEvent("ic_dialog_claim_btn"))
            // Only the "ph" theme adds a bottom margin; the button size is the same for every
            // theme.
            if (AppGlobals.getCountryTheme() == "ph") {
                setMargin(bottom = scaled<Int>(50f))
            }
            setSize(scaled<Int>(210f), scaled<Int>(46f))
        }

        labelText.apply {
            setTextColor(Color.WHITE)
            // Sizes are given in pixels because scaled already applied the screen factor; a scaled
            // unit such as SP would multiply by density a second time.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled<Float>(16f))
            when (AppGlobals.getCountryTheme()) {
                "ph" -> {
                    val fontTypeface = FontLoader.getFont(context, FontResources.themeFont)
                    // On API 28 and later Typeface.create takes a numeric weight; older versions
                    // only offer style flags, so they fall back to BOLD.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(fontTypeface, 510, false)
                    } else {
                        setTypeface(fontTypeface, Typeface.BOLD)
                    }
                }

                else -> {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // The TextView's current typeface serves as the family, so only the weight
                        // changes from what the layout set.
                        typeface = Typeface.create(this.typeface, 590, false)
                    } else {
                        setTypeface(this.typeface, Typeface.BOLD)
                    }
                }
            }
        }

        // Only styling is applied here; the subtitle's text is not assigned in this class.
        subtitleText.apply {
            when (AppGlobals.getCountryTheme()) {
                "ph" -> {
                    setMargin(top = scaled<Int>(192f))
                    setTextColor(Color.parseColor("#521EFF"))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled<Float>(12f))
                    val fontTypeface = FontLoader.getFont(context, FontResources.themeFont)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(fontTypeface, 700, false)
                    } else {
                        setTypeface(fontTypeface, Typeface.BOLD)
                    }
                }

                else -> {
                    setMargin(top = scaled<Int>(174f))
                    setTextColor(Color.parseColor("#FF7800"))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled<Float>(14f))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(this.typeface, 500, false)
                    } else {
                        setTypeface(this.typeface, Typeface.BOLD)
                    }
                }
            }
        }

        // The amount's text is set later in bindEventInfo; here only its position, height, color
        // and weight are set.
        amountText.apply {
            when (AppGlobals.getCountryTheme()) {
                "ph" -> {
                    setMargin(top = scaled<Int>(210f))
                    // Only the height is fixed, so the width still follows the layout.
                    setSize(height = scaled<Int>(42f))
                    setTextColor(Color.parseColor("#FF744F"))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled<Float>(28f))
                    val fontTypeface = FontLoader.getFont(context, FontResources.themeFont)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(fontTypeface, 860, false)
                    } else {
                        setTypeface(fontTypeface, Typeface.BOLD)
                    }
                }

                else -> {
                    setMargin(top = scaled<Int>(208f))
                    setSize(height = scaled<Int>(42f))
                    setTextColor(Color.parseColor("#5078FF"))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled<Float>(36f))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(this.typeface, 700, false)
                    } else {
                        setTypeface(this.typeface, Typeface.BOLD)
                    }
                }
            }
        }

        currencyText.apply {
            // The currency sign is filled at styling time, unlike the amount, which bindEventInfo
            // sets.
            text = AppConfigManager.getCurrencySign()
            when (AppGlobals.getCountryTheme()) {
                "ph" -> {
                    setMargin(right = scaled<Int>(4f))
                    setTextColor(Color.parseColor("#FF744F"))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled<Float>(18f))
                    val fontTypeface = FontLoader.getFont(context, FontResources.themeFont)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(fontTypeface, 700, false)
                    } else {
                        setTypeface(fontTypeface, Typeface.BOLD)
                    }
                }

                else -> {
                    setMargin(right = scaled<Int>(8f))
                    setTextColor(Color.parseColor("#5078FF"))
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled<Float>(24f))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(this.typeface, 700, false)
                    } else {
                        setTypeface(this.typeface, Typeface.BOLD)
                    }
                }
            }
        }

        contentLayout.apply {
            when (AppGlobals.getCountryTheme()) {
                "ph" -> {
                    setMargin(top = scaled<Int>(258f))
                }
                else -> {
                    setMargin(top = scaled<Int>(296f))
                }
            }
        }

        timePeriodIcon.apply {
            // The period icon and the bill image appear only for the "vi" theme, and the two stars
            // only for "ph"; other themes hide all four.
            visibility = if (AppGlobals.getCountryTheme() == "vi") View.VISIBLE else View.GONE
            setMargin(right = scaled<Int>(4f))
            setSize(scaled<Int>(16f), scaled<Int>(16f))
            loadUrl(OnlineResourceManager.staticReturnEvent("ic_time_period"))
        }

        starLeftImage.apply {
            loadUrl(OnlineResourceManager.staticReturnEvent("ic_star_left"))
            // 3.2 is a Double, so the Double overload of scaled is used.
            setMargin(right = scaled<Int>(3.2))
            visibility = if (AppGlobals.getCountryTheme() == "ph") View.VISIBLE else View.GONE
            setSize(scaled<Int>(8f), scaled<Int>(8f))
        }

        starRightImage.apply {
            loadUrl(OnlineResourceManager.staticReturnEvent("ic_star_right"))
            setMargin(left = scaled<Int>(3.2))
            visibility = if (AppGlobals.getCountryTheme() == "ph") View.VISIBLE else View.GONE
            setSize(scaled<Int>(8f), scaled<Int>(8f))
        }

        closeButton.apply {
            // The close icon comes from staticImgUrl with an explicit "png" extension, not from
            // the return-event image set.
            loadUrl(OnlineResourceManager.staticImgUrl("ic_close", "png"))
            when (AppGlobals.getCountryTheme()) {
                "ph" -> {
                    setMargin(top = scaled<Int>(374f))
                    setSize(scaled<Int>(32f), scaled<Int>(32f))
                }

                else -> {
                    setMargin(top = scaled<Int>(400f))
                    setSize(scaled<Int>(28f), scaled<Int>(28f))
                }
            }
        }

        billImage.apply {
            loadUrl(OnlineResourceManager.staticReturnEvent("ic_dialog_bill"))
            visibility = if (AppGlobals.getCountryTheme() == "vi") View.VISIBLE else View.GONE
            setSize(scaled<Int>(70f), scaled<Int>(70f))
            setMargin(right = scaled<Int>(7f), bottom = scaled<Int>(8f))
        }
    }

    override fun onDismiss(dialog: DialogInterface) {
        // super runs first so the dialog finishes its own dismissal before the caller's callback.
        super.onDismiss(dialog)
        onDismissCallback.invoke()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both calls touch binding views, so they run only after super has created the view.
        bindClickListeners()
        bindEventInfo()
    }

    fun bindClickListeners() {
        // Method references send clicks to the private handlers above.
        binding.closeButton.setOnClickListener(::onCloseClicked)
        binding.claimButton.setOnClickListener(::onClaimClicked)
    }

    fun bindEventInfo() {
        // Kept for the date-range branch; the amount and countdown lines fetch the event again.
        val event = FloatFlags.getEvent()

        // When there is no event or reward, formatCurrency receives null.
        binding.amountText.text = FloatFlags.getEvent()?.reward.formatCurrency()

        binding.timeText.apply {

            // The same text color applies to every theme; only size, weight and content differ
            // below.
            setTextColor(Color.parseColor("#54525A"))

            when (AppGlobals.getCountryTheme()) {
                "ph" -> {
                    // The text is built as label, space, countdown. For a 4-character label the
                    // prefix length is 5, and a countdown "02D : 05H : 30M" of 15 characters is
                    // styled over indexes 5 to 20.
                    val prefix = getString(StringRes.countdownLabel) + " "
                    // A missing endTime becomes 0L, which is always in the past, so the countdown
                    // is empty.
                    val countdown = formatCountdown(FloatFlags.getEvent()?.endTime?.toLong() ?: 0L)
                    val spannable = SpannableString(prefix + countdown)

                    setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled<Float>(12f))
                    val fontTypeface = FontLoader.getFont(context, FontResources.themeFont)
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        // Only the countdown part gets the weight-860 face through the span; the
                        // label keeps the TextView's typeface.
                        val countdownTypeface = Typeface.create(fontTypeface, 860, false)
                        spannable.setSpan(
                            TypefaceSpanFactory.create(countdownTypeface),
                            prefix.length,
                            prefix.length + countdown.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    } else {
                        spannable.setSpan(
                            StyleSpan(Typeface.BOLD),
                            prefix.length,
                            prefix.length + countdown.length,
                            Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                        )
                    }

                    text = spannable
                }

                else -> {
                    // Non-"ph" themes show a start ~ end date range in 14-unit text instead of a
                    // countdown.
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, scaled<Float>(14f))
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        typeface = Typeface.create(this.typeface, 510, false)
                    } else {
                        setTypeface(this.typeface, Typeface.BOLD)
                    }

                    // A date that fails formatting yields "", so a missing date leaves only the
                    // separator, as in " ~ ".
                    text = formatDate(event?.startDate) + " ~ " + formatDate(event?.endDate) + " "
                }

            }
        }
    }

    fun formatDate(date: String?): String {
        return try {
            // Input must start with the dash-separated yyyy-MM-dd form. DateFormat.parse(String)
            // need not consume the whole string, so trailing text such as a time is ignored.
            val inputFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val parsedDate = inputFormat.parse(date)
            val outputFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
            // Output only swaps dashes for slashes. Any exception is logged and turned into "" so
            // the caller can always concatenate.
            parsedDate?.let { outputFormat.format(it) } ?: ""
        } catch (e: Exception) {
            Logger.error(e.toString())
            ""
        }
    }

    fun formatCountdown(milliseconds: Long): String {
        // milliseconds is an absolute epoch end time, not a duration; the remainder is measured
        // from the current clock.
        val currentTime = System.currentTimeMillis()
        val remainingTime = milliseconds - currentTime
        return if (remainingTime > 0) {
            // Days are taken first and removed before hours and minutes. For 93,780,000 ms
            // remaining that is 1 day, then 7,380,000 ms gives 2 hours, then 180,000 ms gives 3
            // minutes, so "01D : 02H : 03M". Seconds are dropped.
            val days = TimeUnit.MILLISECONDS.toDays(remainingTime)
            val hours = TimeUnit.MILLISECONDS.toHours(remainingTime - TimeUnit.DAYS.toMillis(days))
            val minutes = TimeUnit.MILLISECONDS.toMinutes(remainingTime - TimeUnit.DAYS.toMillis(days) - TimeUnit.HOURS.toMillis(hours))
            // %02d sets a minimum width only, so 100 or more days print three digits. A remaining
            // time of zero or less returns "".
            String.format("%02dD : %02dH : %02dM", days, hours, minutes)
        } else {
            ""
        }
    }
}
