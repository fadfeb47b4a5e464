/*
 * Builds a payment-info row inside a ConstraintLayout: a title, a content text, an optional right
 * icon, and underlined Copy and QR labels. The init block reads the XML attributes and applies
 * either "ph" theme colours or density-scaled margins. It then passes the attribute values through
 * the same public setters that callers use later. Clicks on the icon, content, Copy and QR views
 * call four lambda properties that do nothing by default.
 */
package org.sytavik.wbpalmstar.uex11818.base.view.custom

import android.content.Context
import android.graphics.drawable.Drawable
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import binding.TransferPayInfoBinding
import display.screenDensity
import androidx.core.content.ContextCompat as ContextColors
import app.constants.AppStyleable
import app.constants.StringRes
import app.core.AppGlobals
import coroutine.getResourceId
import coroutine.setMargins
import coroutine.setSize
import coroutine.setTextColorRes
import math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix

class TransferPayInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defaultStyle: Int = 0
) : ConstraintLayout(context, attrs, defaultStyle) {

    /**
     * Inflated with attachToRoot true, so the layout's views become children of this view and are
     * reached only through binding.
     */
    private val binding: TransferPayInfoBinding =
        TransferPayInfoBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Each click listener reads its lambda when the click happens, so these can be reassigned at
     * any time after construction without rebinding.
     */
    var onIconClick: () -> Unit = {}

    var onContentClick: () -> Unit = {}

    var onLeftTextClick: () -> Unit = {}

    var onRightTextClick: () -> Unit = {}

    init {
        val typedArray =
            context.obtainStyledAttributes(attrs, AppStyleable.TransferPayInfoView, 0, 0)

        val title = typedArray.getString(AppStyleable.TransferPayInfoView_text_pay_info_title)
        val infoContent =
            typedArray.getString(AppStyleable.TransferPayInfoView_text_pay_info_content)
        val isShowCopy = typedArray.getBoolean(AppStyleable.TransferPayInfoView_is_show_copy, false)
        val isShowQrCode =
            typedArray.getBoolean(AppStyleable.TransferPayInfoView_is_show_qr_code, false)
        val rightIcon = typedArray.getDrawable(AppStyleable.TransferPayInfoView_icon_pay_info_right)

        val isUseImageRightColor = typedArray.getBoolean(
            AppStyleable.TransferPayInfoView_is_use_image_right_color,
            false
        )
        // Every attribute value is copied into a local before recycle, because the TypedArray must
        // not be read afterwards.
        typedArray.recycle()

        // The "ph" theme only recolours text and the icon tint, while every other theme only
        // adjusts margins, so the two kinds of styling never combine.
        if (AppGlobals.countryTheme == "ph") {
            binding.tvPaymentInfoTitle.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.tvPaymentInfoContent.setTextColorRes(addAppearanceSuffix("ph_primary_text"))
            binding.tvCopy.setTextColorRes(
                addSkinColorSuffix(
                    addAppearanceSuffix("ph_main_tab_text_selected")
                )
            )

            if (isUseImageRightColor) {
                // The tint colour is looked up by name at runtime using the same suffixed name as
                // the Copy text colour, and only when is_use_image_right_color is set.
                binding.ivPaymentInfoRight.setColorFilter(
                    ContextColors.getColor(
                        context,
                        context.getResourceId(
                            "color",
                            addSkinColorSuffix(addAppearanceSuffix("ph_main_tab_text_selected"))
                        )
                    )
                )
            }
        } else {

            // dp 转 px：介于 0 和 1 之间的值按 1 计算，再四舍五入
            val titleStart = 16 * screenDensity()
            // Each margin converts dp to px by multiplying by density and rounding. For example,
            // density 2.0 gives 16 × 2.0 = 32 px. The clamp matters only for products between 0
            // and 1, such as 0.05 × 16 = 0.8, which becomes 1 px.
            binding.tvPaymentInfoTitle.setMargins(
                (if (titleStart > 0f && titleStart < 1f) 1f else titleStart).roundToInt()
            )

            val dividerStart = 8 * screenDensity()
            binding.viewPaymentInfoDivider.setMargins(
                start = (if (dividerStart > 0f && dividerStart < 1f) 1f else dividerStart).roundToInt()
            )

            val contentStart = screenDensity() * 12
            val contentEnd = screenDensity() * 12
            binding.tvPaymentInfoContent.setMargins(
                start = (if (contentStart > 0f && contentStart < 1f) 1f else contentStart).roundToInt(),
                end = (if (contentEnd > 0f && contentEnd < 1f) 1f else contentEnd).roundToInt()
            )

            val spinnerStart = screenDensity() * 12
            binding.spinnerPaymentInfo.setMargins(
                (if (spinnerStart > 0f && spinnerStart < 1f) 1f else spinnerStart).roundToInt()
            )

            val layoutEnd = 12 * screenDensity()
            binding.ivPaymentInfoRightLayout.setMargins(
                end = (if (layoutEnd > 0f && layoutEnd < 1f) 1f else layoutEnd).roundToInt()
            )
        }

        // 控制图标显示
        setRightIcon(rightIcon)

        // 设置标题
        setTitle(title.orEmpty())


        //设置 content
        setInfoContext(infoContent ?: "")

        // 控制 Copy 是否可见
        if (isShowCopy) {
            // Only true is acted on, so a false attribute leaves the visibility declared in the
            // layout XML.
            setCopyVisible(true)
        }

        // 控制 QR Code 是否可见
        if (isShowQrCode) {
            setQrCodeVisible(true)
        }

        // Listeners are attached after all setup, and they forward to whichever lambdas are
        // current.
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.ivPaymentInfoRight.setOnClickListener {
            onIconClick.invoke()
        }

        binding.tvPaymentInfoContent.setOnClickListener {
            onContentClick.invoke()
        }

        binding.tvCopy.setOnClickListener {
            onLeftTextClick.invoke()
        }

        binding.tvQrCode.setOnClickListener {
            onRightTextClick.invoke()
        }
    }

    // 通过 ConstraintSet 将某个 View 靠右对齐
    fun alignViewToEnd(layout: ConstraintLayout, view: View) {
        val constraintSet = ConstraintSet()
        // The clone copies the layout's current constraints, and applyTo writes the whole set
        // back, so only the END constraint of view changes. view needs a valid id for the lookup.
        constraintSet.clone(layout)

        // 清除现有的右端约束
        constraintSet.clear(view.id, ConstraintSet.END)

        // 将 view 的右端约束到父布局的右端
        constraintSet.connect(
            view.id,
            ConstraintSet.END,
            ConstraintSet.PARENT_ID,
            ConstraintSet.END,
            0
        )

        // 应用新的约束
        constraintSet.applyTo(layout)
    }


    // 文本添加下划线方法
    fun setUnderlinedText(view: TextView, text: String) {
        val spannableString = SpannableString(text)

        //下划线设置
        spannableString.setSpan(
            UnderlineSpan(),
            0,
            spannableString.length,
            0
        )

        view.text = spannableString
        // Setting the text also makes the view visible, so the Copy and QR setters need no
        // separate step to show it.
        view.visibility = View.VISIBLE
    }

    // 控制 QR Code 是否可见
    fun setQrCodeVisible(isVisible: Boolean) {
        if (isVisible) {
            // The QR label is a fixed string, while the Copy label comes from a string resource.
            setUnderlinedText(binding.tvQrCode, "QR")
        } else {
            binding.tvQrCode.visibility = View.GONE
        }
    }

    // 控制 Copy 是否可见
    fun setCopyVisible(isVisible: Boolean) {
        if (isVisible) {
            // Each call re-underlines the text and reapplies the end alignment, so calling it more
            // than once gives the same layout.
            setUnderlinedText(binding.tvCopy, context.getString(StringRes.copy))

            // 对齐操作
            alignViewToEnd(binding.ivPaymentInfoRightLayout, binding.tvCopy)

        } else {
            binding.tvCopy.visibility = View.GONE
        }
    }

    // 获取 infoContext 文本
    val infoContext
        get() = binding.tvPaymentInfoContent.text

    /**
     * The infoContext property reads this text back from the same TextView, so it reflects the
     * latest call or click-free edit.
     */
    fun setInfoContext(content: String) {
        binding.tvPaymentInfoContent.text = content
    }


    // 控制右图标显示与隐藏，动态设置图标
    fun setRightIcon(rightIcon: Drawable?) {
        if (rightIcon != null) {
            binding.ivPaymentInfoRight.visibility = View.VISIBLE
            binding.ivPaymentInfoRight.setImageDrawable(rightIcon)
            // The icon is forced to a 12dp square, for example density 3.0 gives 36 × 36 px. The
            // size is applied only when a drawable is present.
            val iconWidth = screenDensity() * 12
            val iconHeight = 12 * screenDensity()
            binding.ivPaymentInfoRight.setSize(
                (if (iconWidth > 0f && iconWidth < 1f) 1f else iconWidth).roundToInt(),
                (if (iconHeight > 0f && iconHeight < 1f) 1f else iconHeight).roundToInt()
            )
        } else {
            // A null drawable removes the icon from the layout with GONE, so it takes no space and
            // receives no clicks.
            binding.ivPaymentInfoRight.visibility = View.GONE
        }
    }

    fun setTitle(title: String) {
        binding.tvPaymentInfoTitle.text = title
    }
}
