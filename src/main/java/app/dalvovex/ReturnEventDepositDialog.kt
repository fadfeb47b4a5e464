/*
 * Shows the user how much they still need to deposit: the minimum recharge, what they have
 * recharged so far, and the difference between the two. The dialog also has a button that opens
 * the deposit flow and a close button. `newInstance` stores the two amounts in the fragment
 * arguments, and the lazy properties read them back the first time they are used. `bindView`
 * styles every view in code, with sizes, colors and fonts chosen by whether
 * `AppGlobals.countryTheme` equals "ph", and fills in the description text. `onViewCreated`
 * attaches the click listeners.
 */
package app.dalvovex

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import app.chat.DensityUtils
import app.constants.FontResources
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.applyPadding
import app.coroutine.getColorResource
import app.coroutine.setSize
import app.coroutine.setTextColorResource
import delegate.ViewBindingProperty
import font.FontLoader
import math.MathUtils
import app.util.WalletNavigator
import app.util.formatAmount
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogReturnEventDepositBinding

class ReturnEventDepositDialog : BaseBindingDialogFragment<DialogReturnEventDepositBinding>() {

    /**
     * The binding is inflated through `ViewBindingHelper` with a null parent and `false` as the
     * attach flag, and the `ViewBindingProperty` delegate serves it.
     */
    override val binding: DialogReturnEventDepositBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, DialogReturnEventDepositBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * If the arguments are null or the key is absent, the value is 0. A dialog built without
     * `newInstance` therefore shows zero for both amounts.
     */
    val minRecharge: Long by lazy { arguments?.getLong(MIN_RECHARGE, 0L) ?: 0L }
    val userRecharge: Long by lazy { arguments?.getLong(USER_RECHARGE, 0L) ?: 0L }

    // Pixel sizes are rounded to the nearest int, values between 0 and 1 are raised to 1
    override fun DialogReturnEventDepositBinding.bindView() {
        if (AppGlobals.countryTheme == "ph") {
            // Sizes scale linearly with `DensityUtils.getScale()`. For example, a scale of 2 gives
            // 308 * 2 = 616 px, and a scale of 0.003 gives 0.924, which is raised to 1 before
            // rounding.
            rootView.setSize((308 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) })
        } else {
            rootView.setSize((275 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) })
        }

        rootView.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE


            if (AppGlobals.countryTheme == "ph") {
                cornerRadius = 12 * DensityUtils.getScale()
                val stringColorResource = getColorResource(
                    rootView.context,
                    "ph_blue_tab_bg".addAppearanceSuffix().addSkinColorSuffix()
                )
                // When the color lookup returns null, `setColor(0)` fills the background with
                // fully transparent black.
                setColor(stringColorResource ?: 0)
            } else {
                setColor(Color.WHITE)
                cornerRadius = 16 * DensityUtils.getScale()
            }
        }

        title.applyPadding(top = (20 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) })
        if (AppGlobals.countryTheme == "ph") {
            setTextColorResource(title, "ph_primary_text".addAppearanceSuffix())
            val loadFont = FontLoader.loadFont(title.context, FontResources.PRIMARY_FONT)

            // `Typeface.create` with a numeric weight exists only from API 28. Earlier versions
            // fall back to the plain bold style of the same font.
            if (Build.VERSION.SDK_INT >= 28) {
                title.typeface = Typeface.create(loadFont, 700, false)
            } else {
                title.setTypeface(loadFont, Typeface.BOLD);
            }
            // The size is given in raw pixels (`COMPLEX_UNIT_PX`), so the density scale is applied
            // here and not by the system's sp conversion.
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20 * DensityUtils.getScale())
        } else {
            title.setTextColor(Color.parseColor("#000000"))
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * DensityUtils.getScale())
        }



        description.applyPadding(
            left = (16 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) },
            top = (8 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) },
            right = (16 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) }
        )
        description.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getScale())
        if (AppGlobals.countryTheme == "ph") {
            setTextColorResource(description, "ph_primary_text".addAppearanceSuffix())
        } else {
            description.setTextColor(Color.parseColor("#6D7693"))
        }


        // The three placeholders receive the minimum, the current recharge, and `minRecharge -
        // userRecharge`. For example, 500 and 200 give 300. If `userRecharge` exceeds
        // `minRecharge`, the negative difference is passed on unchanged. Each amount is formatted
        // without decimals and prefixed with the currency sign.
        description.text = getString(
            StringRes.RECHARGE_DESCRIPTION,
            "${AppConfigManager.getCurrencySign()} ${minRecharge.formatAmount(withDecimals = false)}",
            "${AppConfigManager.getCurrencySign()} ${userRecharge.formatAmount(withDecimals = false)}",
            "${AppConfigManager.getCurrencySign()} ${(minRecharge - userRecharge).formatAmount(withDecimals = false)}"
        ).replace("/n","\n")

        confirmButton.setSize(
            (143 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) },
            (36 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) }
        )
        confirmButton.applyPadding(
            top = (20 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) },
            bottom = (16 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) }
        )
        confirmButton.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            // The fill runs horizontally from the lighter blue on the left to the darker blue on
            // the right.
            orientation = GradientDrawable.Orientation.LEFT_RIGHT
            cornerRadius = DensityUtils.getScale() * 24
            colors = intArrayOf(Color.parseColor("#86A7FF"), Color.parseColor("#3880E5"))
        }
        confirmButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * DensityUtils.getScale())
        confirmButton.setTextColor(Color.WHITE)

        closeButton.applyPadding(top = (24 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) })
        closeButton.setSize(
            (32 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) },
            (32 * DensityUtils.getScale()).let { MathUtils.roundToInt(if (it > 0f && it < 1f) 1f else it) }
        )

        // The close icon comes from a remote static image URL built by `OnlineResourceManager`,
        // not from a bundled drawable.
        ImageLoader.load(closeButton, OnlineResourceManager.staticImgUrl("ic_close", "png"))
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // `bindListeners` reads `binding`, so it runs here, after `super.onViewCreated`, once the
        // view exists.
        bindListeners()
    }

    private fun bindListeners() = with(binding) {
        closeButton.setOnClickListener { dismiss() }
        confirmButton.setOnClickListener {
            // Confirming only opens the deposit screen and does not dismiss this dialog.
            WalletNavigator.navigateToDeposit(requireContext())
        }
    }

    companion object {
        private const val MIN_RECHARGE = "min_rech"
        private const val USER_RECHARGE = "user_rech"

        /**
         * The argument keys are private, so this factory is the only way shown to pass the two
         * amounts in from outside.
         */
        fun newInstance(minRecharge: Long, userRecharge: Long) = ReturnEventDepositDialog().apply {
            arguments = Bundle().apply {
                putLong(MIN_RECHARGE, minRecharge)
                putLong(USER_RECHARGE, userRecharge)
            }
        }
    }
}
