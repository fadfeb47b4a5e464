/*
 * Shows a confirmation dialog whose title, message, button texts, listeners and styling are plain
 * fields that callers fill in before the dialog is first shown. The init block seeds default
 * strings and listeners that only dismiss. onCreate then inflates the layout, colours the button
 * text either from skinPath or from the current skin style, and calls bindViews to copy the fields
 * onto the views. The fields are read only during onCreate, so changing them afterwards has no
 * visible effect. applySkinImage and buildRichMessage must not run before onCreate has set
 * binding.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.text.SpannableString
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.binding.ConfirmDialogBinding
import app.constants.ColorRes
import app.constants.StringRes
import app.coroutine.ResourceUtils
import app.core.AppGlobals
import app.util.DimensionUtils
import app.util.text.SkinColors
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.getSkinStyleColors

class ConfirmDialog(context: Context) : AlertDialog(context) {

    /**
     * Assigned only in onCreate, so touching it earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var binding: ConfirmDialogBinding
    @JvmField var title: String? = null
    @JvmField var message: String? = null
    @JvmField var positiveText: String? = null
    @JvmField var negativeText: String? = null
    @JvmField var positiveListener: View.OnClickListener? = null
    @JvmField var negativeListener: View.OnClickListener? = null
    @JvmField var cancelable = true
    /**
     * When false, applySkinColors ignores the skin style it is given and uses the name of the
     * first entry from getSkinStyleColors().
     */
    @JvmField var skinEnabled = true
    @JvmField var skinPath: String? = null
    /**
     * Takes priority over both message and richMessage in bindViews.
     */
    @JvmField var spannedMessage: Spanned? = null
    @JvmField var closeButtonVisible = false
    /**
     * Only takes effect when message is non-null, because bindViews hides the message area first
     * when message is null. The rich text itself comes from string resources, not from message.
     */
    @JvmField var richMessage = false
    @JvmField var alignMessageLeft = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ConfirmDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // With a transparent window background, only the inflated layout's own background is
        // drawn.
        window?.setBackgroundDrawableResource(android.R.color.transparent)

        // A non-null skinPath wins over the global skin style. Both branches only set the text
        // colour of the two buttons.
        if (skinPath != null) {
            applySkinImage()
        } else {
            applySkinColors(SystemSettingsManager.getSkinStyle())
        }

        bindViews()
    }
    /**
     * Uses skinPath as the colour resource name for both buttons and does nothing when it is null.
     */
    fun applySkinImage() {
        skinPath?.let {

            ResourceUtils.setTextColorRes(binding.btnNegative, it)
            ResourceUtils.setTextColorRes(binding.btnPositive, it)
        }
    }

    /**
     * Replaces tvMessage's text with three lead/tail pairs and a footer, all read from string
     * resources. Each tail ends with a newline, so each pair sits on its own line. The first
     * tail's span stops before its newline, while the other two tails include it.
     */
    fun buildRichMessage() {
        // Segments alternate between the skin colour and the plain message colour
        val builder  = SpannableStringBuilder()

        val spannable1 = SpannableString(context.resources.getString(StringRes.richMessageFirstLead))
        spannable1.setSpan(ForegroundColorSpan(context.resources.getColor(SkinColors.getPrimaryColor())), 0, spannable1.length, 0)
        builder.append(spannable1)

        val spannable2 = SpannableString(context.resources.getString(StringRes.richMessageFirstTail)+"\n")
        spannable2.setSpan(ForegroundColorSpan(context.resources.getColor(ColorRes.richMessageTailColor)), 0, context.resources.getString(StringRes.richMessageFirstTail).length, 0)
        builder.append(spannable2)

        val spannable3 = SpannableString(context.resources.getString(StringRes.richMessageSecondLead))
        spannable3.setSpan(ForegroundColorSpan(context.resources.getColor(SkinColors.getPrimaryColor())), 0, spannable3.length, 0)
        builder.append(spannable3)

        val spannable4 = SpannableString(context.resources.getString(StringRes.richMessageSecondTail)+"\n")
        spannable4.setSpan(ForegroundColorSpan(context.resources.getColor(ColorRes.richMessageTailColor)), 0, spannable4.length, 0)
        builder.append(spannable4)

        val spannable5 = SpannableString(context.resources.getString(StringRes.richMessageThirdLead))
        spannable5.setSpan(ForegroundColorSpan(context.resources.getColor(SkinColors.getPrimaryColor())), 0, spannable5.length, 0)
        builder.append(spannable5)

        val spannable6 = SpannableString(context.resources.getString(StringRes.richMessageThirdTail)+"\n")
        spannable6.setSpan(ForegroundColorSpan(context.resources.getColor(ColorRes.richMessageTailColor)), 0, spannable6.length, 0)
        builder.append(spannable6)

        // The footer gets no span, so it uses tvMessage's own text colour.
        val spannable7 = SpannableString(context.resources.getString(StringRes.richMessageFooter))
        builder.append(spannable7)
        binding.tvMessage.setText(builder, TextView.BufferType.SPANNABLE)
    }

    /**
     * Back presses are ignored when cancelable is false. The dialog can still be closed by the
     * buttons or by a visible close icon.
     */
    override fun onBackPressed() {
        if (cancelable) {
            super.onBackPressed()
        }
    }

    /**
     * Builds a colour resource name and applies it to both buttons' text. With countryTheme "ph",
     * the name is a fixed base plus the appearance and skin-colour suffixes, and currentSkinId is
     * not used. Otherwise it is "skinAccent" followed by the id, so id "2" gives "skinAccent2" and
     * a null id gives "skinAccentnull" through string concatenation.
     */
    private fun applySkinColors(skinName: String?) {
        var currentSkinId = skinName
        if (!skinEnabled) {
            currentSkinId = getSkinStyleColors()[0].name
        }
        if (AppGlobals.instance.countryTheme == "ph") {
            var color = "ph_theme_skin_design_3"
            color = addAppearanceSuffix(color)
            color = addSkinColorSuffix(color)
            ResourceUtils.setTextColorRes(binding.btnNegative, color)
            color = "ph_theme_skin_design_3"
            color = addAppearanceSuffix(color)
            color = addSkinColorSuffix(color)
            ResourceUtils.setTextColorRes(binding.btnPositive, color)
        } else {
            val skinImage = "skinAccent" + currentSkinId
            ResourceUtils.setTextColorRes(binding.btnNegative, skinImage)
            ResourceUtils.setTextColorRes(binding.btnPositive, skinImage)
        }
    }

    /**
     * Applies fields in a fixed order: title, message, close icon, alignment, then buttons. The
     * message prefers spannedMessage, then hides the whole message area when message is null, then
     * uses rich text or the plain string.
     */
    private fun bindViews() {
        if (title == null) {
            binding.tvTitle.visibility = View.GONE
        } else {
            binding.tvTitle.text = title
        }
        if (spannedMessage != null) {
            binding.tvMessage.setText(spannedMessage)
        } else if (message == null) {
            binding.llMessage.visibility = View.GONE
        } else if (richMessage) {
            buildRichMessage()
        } else {
            binding.tvMessage.text = message
        }
        if (closeButtonVisible) {
            binding.ivClose.visibility = View.VISIBLE
            binding.ivClose.setOnClickListener { dismiss() }
        } else {
            binding.ivClose.visibility = View.GONE
        }
        if (alignMessageLeft) {
            binding.tvMessage.gravity = Gravity.LEFT
            // Replaces tvMessage's layout params entirely: any sizes or margins from the layout
            // file give way to full width, wrapped height and 8dp side margins.
            val layoutParams = FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT
            )
            layoutParams.setMargins(
                DimensionUtils.dpToPixels(8f, context).toInt(),
                0,
                DimensionUtils.dpToPixels(8f, context).toInt(),
                0
            )
            binding.tvMessage.layoutParams = layoutParams
        }
        if (positiveText == null) {
            binding.btnPositive.visibility = View.GONE
            binding.vDivider.visibility = View.GONE
        } else {
            binding.btnPositive.text = positiveText
        }
        // Without a negative button the positive one falls back to the default text
        if (negativeText == null) {
            // This also overwrites a caller's custom positiveText; for example, positive "Yes"
            // with negative null shows the default positive string. A positive button hidden just
            // above stays hidden.
            positiveText = context.getString(StringRes.dialogPositive)
            binding.btnPositive.text = positiveText
            binding.btnNegative.visibility = View.GONE
            binding.vDivider.visibility = View.GONE
        } else {
            binding.btnNegative.text = negativeText
        }
        // For example, setPositiveText(null) and setNegativeText(null) together hide the whole
        // button row.
        if (binding.btnPositive.visibility == View.GONE && negativeText == null) {
            binding.llButtons.visibility = View.GONE
        }
        // Caller-supplied listeners replace the dismiss-only defaults, so they must call dismiss
        // themselves if the dialog should close. A null listener leaves the button without a click
        // handler.
        binding.btnPositive.setOnClickListener(positiveListener)
        binding.btnNegative.setOnClickListener(negativeListener)
    }

    /**
     * Default negative handler installed by init; the view argument is unused.
     */
    private fun onNegativeClick(
        view: View
    ) {
        this.dismiss()
    }

    /**
     * Default positive handler installed by init; the view argument is unused.
     */
    private fun onPositiveClick(
        view: View
    ) {
        this.dismiss()
    }

    fun setSkinPath(skinPath: String) {
        this.skinPath = skinPath
    }

    fun alignMessageLeft() {
        alignMessageLeft = true
    }

    /**
     * Takes String? and only stores the field, rather than forwarding to AlertDialog's own
     * setMessage.
     */
    fun setMessage(message: String?) {
        this.message = message
    }

    fun setNegativeText(text: String?) {
        negativeText = text
    }

    fun setNegativeListener(listener: View.OnClickListener) {
        negativeListener = listener
    }

    fun setPositiveText(text: String?) {
        positiveText = text
    }

    fun setPositiveListener(listener: View.OnClickListener) {
        positiveListener = listener
    }

    fun enableCloseButton() {
        closeButtonVisible = true
    }

    fun enableRichMessage() {
        richMessage = true
    }

    fun setSkinEnabled(skinEnabled: Boolean) {
        this.skinEnabled = skinEnabled
    }

    /**
     * Takes String? and only stores the field, which bindViews reads. Passing null hides the title
     * view.
     */
    fun setTitle(title: String?) {
        this.title = title
    }

    /**
     * Runs after the field initializers, so every dialog starts with default title and button
     * texts and dismiss-only listeners. Callers pass null to the text setters to hide those views.
     */
    init {
        title = context.getString(StringRes.dialogTitle)
        positiveText = context.getString(StringRes.dialogPositive)
        negativeText = context.getString(StringRes.dialogNegative)
        positiveListener = View.OnClickListener { onPositiveClick(it) }
        negativeListener = View.OnClickListener { onNegativeClick(it) }
        cancelable = true
        skinEnabled = true
    }
}
