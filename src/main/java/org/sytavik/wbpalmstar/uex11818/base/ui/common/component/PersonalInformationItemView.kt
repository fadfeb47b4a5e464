/*
 * A settings-row view that inflates its item layout into itself and configures it once, at
 * construction, from XML attributes: the icon, the title, an importance marker, the field text and
 * its colour, and whether the avatar and radio are shown. After that, callers change the row
 * through getters that return the arrow, avatar and field views, or through setters. The setters
 * pass name strings to the image and text-colour helpers, or set text directly. The avatar and the
 * field text are mutually exclusive: the XML flag that shows one hides the other.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.component

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout

import com.makeramen.roundedimageview.RoundedImageView

import app.binding.ItemPersonalInformationBinding
import androidx.core.content.ContextCompat as ContextColors
import app.constants.AppStyleable
import app.constants.ColorRes
import app.coroutine.setColorFilterRes
import extensions.setImageRes
import extensions.setTextColorRes

class PersonalInformationItemView @JvmOverloads constructor(
    context: Context,
    attribute: AttributeSet? = null, defStyle: Int = 0
) : ConstraintLayout(context, attribute, defStyle) {

    /**
     * The binding is inflated with attachToParent true, so the layout's views become children of
     * this ConstraintLayout. It is declared above init because Kotlin runs property initialisers
     * and init blocks in order, and init reads binding.
     */
    private val binding: ItemPersonalInformationBinding =
        ItemPersonalInformationBinding.inflate(LayoutInflater.from(context), this, true)


    init {
        val a = context.obtainStyledAttributes(attribute, AppStyleable.PersonalInformationItemView, 0, 0)
        val icon = a.getDrawable(AppStyleable.PersonalInformationItemView_icon)
        val title = a.getString(AppStyleable.PersonalInformationItemView_title)
        val isImportant = a.getBoolean(AppStyleable.PersonalInformationItemView_important, false)
        val field = a.getString(AppStyleable.PersonalInformationItemView_field)
        // If fieldColor is not set in XML, the colour comes from the defaultFieldText colour
        // resource.
        val textColor = a.getColor(
            AppStyleable.PersonalInformationItemView_fieldColor,
            ContextColors.getColor(context, ColorRes.defaultFieldText)
        )
        val hasAvatar = a.getBoolean(AppStyleable.PersonalInformationItemView_showAvatar, false)
        val hasRadio = a.getBoolean(AppStyleable.PersonalInformationItemView_showRadio, false)

        // Every attribute is read into a local before recycle, because a TypedArray must not be
        // used after it is recycled.
        a.recycle()


        // A missing icon or title attribute yields null, which clears the image or the text.
        binding.ivIcon.setImageDrawable(icon)
        binding.txtTitle.text = title
        binding.txtImportant.visibility = if (isImportant) VISIBLE else GONE
        binding.txtField.text = field
        binding.txtField.setTextColor(textColor)

        binding.ivAvatar.visibility = if (hasAvatar) VISIBLE else GONE
        // The field text is shown only when the avatar is hidden, so the two never appear
        // together.
        binding.txtField.visibility = if (!hasAvatar) VISIBLE else GONE
        binding.ivRadio.visibility = if (hasRadio) VISIBLE else GONE


    }

    fun getArrow(): ImageView {
        return binding.ivArrow
    }

    fun getAvatarView(): RoundedImageView {
        return binding.ivAvatar
    }

    fun getField(): TextView {
        return binding.txtField
    }

    fun setTxtFieldText(str: String) {
        binding.txtField.text = str
    }

    /**
     * The string is set as the text itself, just as setTxtFieldText does.
     */
    fun setTxtField(resPath: String) {
        binding.txtField.text = resPath
    }

    fun setTxtFieldColor(resPath: String) {
        binding.txtField.setTextColorRes(resPath)
    }

    fun setIcon(resPath: String) {
        binding.ivIcon.setImageRes(resPath)
    }

    fun setIvArrow(resPath: String) {
        binding.ivArrow.setImageRes(resPath)
    }

    /**
     * Tints the arrow by passing the colour name to setColorFilterRes.
     */
    fun setIvArrowTint(resName: String) {
        binding.ivArrow.setColorFilterRes(resName)
    }

    /**
     * Uses the same setImageRes call on the icon as setIcon.
     */
    fun setIconByResName(resName: String) {
        binding.ivIcon.setImageRes(resName)
    }

    fun setTextTitleColor(resPath: String) {
        binding.txtTitle.setTextColorRes(resPath)
    }

    /**
     * This changes the title's colour, the same as setTextTitleColor.
     */
    fun setTextColorByResName(resName: String) {
        binding.txtTitle.setTextColorRes(resName)
    }


}
