/*
 * Builds a dialog that styles a fixed layout in code and swaps its five rule lines according to
 * the filter chosen in a horizontal list. The binding is inflated through a delegate. initViews
 * then sets sizes, fonts and colours, using themed colours when AppGlobals.flavor is "ph" and
 * fixed colours otherwise. The list adapter receives every GarreLinFilterType except ALL, and its
 * onFilterSelected callback drives bindFilterTexts, which fills the rule texts for VOUCHER or
 * TOKEN. GarreLinItemDecoration spaces the list items, and onStart makes the dialog window fill
 * the screen with no background, dim or animation, so only the rounded container shows.
 */
package app.garrelin

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.DialogFragmentGarreLinRuleBinding
import app.constants.StringRes
import app.chat.getDensity
import app.chat.setFontWeight
import app.core.AppGlobals
import app.coroutine.getColorCompat
import app.coroutine.getLastItemPosition
import app.coroutine.load
import app.coroutine.setDimensions
import app.coroutine.setMargins
import app.coroutine.setSize
import math.MathUtils
import app.util.trackClick
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType

// Converts a dp value to pixels in the requested number type; positive values below one pixel become one pixel.
private inline fun <reified T : Number> Number.dp(): T {
    // The value is scaled by the density from getDensity; 36 dp at density 2.75 gives 99f, which
    // the Int branch rounds to 99.
    val px = getDensity() * toFloat()
    // The reified type argument selects the branch, so a call such as 5.dp<Short>() compiles but
    // throws at run time.
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Only the whole-number branches are clamped: at density 0.75, 1.dp<Int>() is 0.75 before
        // the clamp and becomes 1, while 1.dp<Float>() stays 0.75f; zero and negative results are
        // not raised.
        Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
        Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
        else -> throw IllegalStateException("Type not supported")
    }
}

class GarreLinRuleDialog : BaseBindingDialogFragment<DialogFragmentGarreLinRuleBinding>() {

    /**
     * ViewBindingHelper receives a null parent and a false attach flag, so inflation does not
     * attach the root view to any parent.
     */
    override val binding: DialogFragmentGarreLinRuleBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.inflate(this, DialogFragmentGarreLinRuleBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * The binding is the receiver here; it is also captured as viewBinding so the filter callback
     * below can hand it to bindFilterTexts.
     */
    override fun DialogFragmentGarreLinRuleBinding.initViews() { val viewBinding = this
        with(viewBinding) {
            container.setMargins(start = 36.dp<Int>(), end = 36.dp<Int>())
            val drawable = GradientDrawable().apply {
                shape = GradientDrawable.RECTANGLE
                cornerRadius = 12.dp<Float>()
            }
            drawable.setColor(
                if (AppGlobals.flavor == "ph") {
                    // The colour name is built by appending the appearance and skin-colour
                    // suffixes; if getColorCompat yields null, the fill falls back to 0, which is
                    // a fully transparent colour.
                    container.context.getColorCompat("ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix()) ?: 0
                } else {
                    Color.WHITE
                }
            )
            // This rounded drawable is what the user sees as the card, because onStart clears the
            // window background.
            container.background = drawable
            text1.apply {
                setDimensions(height = 44.dp<Int>())
                setFontWeight(600)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#333333")
                    }
                )
            }
            filterList.apply {
                setDimensions(height = 56.dp<Int>())
                setPadding(0, 12.dp<Int>(), 0, 12.dp<Int>())
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                adapter = GarreLinFilterAdapter().apply {
                    // ALL is left out, so the list shows every other filter type; bindFilterTexts
                    // fills texts only for VOUCHER and TOKEN, so selecting any other type keeps
                    // the previous texts.
                    setItems(GarreLinFilterType.entries.filter { it != GarreLinFilterType.ALL })
                    onFilterSelected = { bindFilterTexts(viewBinding, it) }
                }
                // Item decorations add up their offsets, so this count check stops a second
                // GarreLinItemDecoration from doubling the spacing if this setup runs again on the
                // same list.
                if (itemDecorationCount == 0) {
                    addItemDecoration(GarreLinItemDecoration())
                }
            }
            ruleScroll.apply {
                // The scroll area has a fixed height of 266 dp, so longer rule texts scroll inside
                // it instead of making the dialog taller.
                setDimensions(height = 266.dp<Int>())
                setMargins(start = 16.dp<Int>(), top = 12.dp<Int>(), end = 16.dp<Int>())
            }
            ruleLabel1.apply {
                setFontWeight(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#6D7693")
                    }
                )
            }
            ruleLabel2.apply {
                setFontWeight(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#6D7693")
                    }
                )
                // Outside the "ph" flavor, labels two to five get a 12 dp top gap; the first label
                // gets none.
                if (AppGlobals.flavor != "ph") {
                    setMargins(top = 12.dp<Int>())
                }
            }
            ruleLabel3.apply {
                setFontWeight(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#6D7693")
                    }
                )
                if (AppGlobals.flavor != "ph") {
                    setMargins(top = 12.dp<Int>())
                }
            }
            ruleLabel4.apply {
                setFontWeight(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#6D7693")
                    }
                )
                if (AppGlobals.flavor != "ph") {
                    setMargins(top = 12.dp<Int>())
                }
            }
            ruleLabel5.apply {
                setFontWeight(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#6D7693")
                    }
                )
                if (AppGlobals.flavor != "ph") {
                    setMargins(top = 12.dp<Int>())
                }
            }
            ruleText1.apply {
                setFontWeight(400)
                // Each rule text gets the same 4 dp start margin, size and colour, so the five
                // rows stay uniform.
                setMargins(start = 4.dp<Int>())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#6D7693")
                    }
                )
            }
            ruleText2.apply {
                setFontWeight(400)
                setMargins(start = 4.dp<Int>())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#6D7693")
                    }
                )
            }
            ruleText3.apply {
                setFontWeight(400)
                setMargins(start = 4.dp<Int>())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#6D7693")
                    }
                )
            }
            ruleText4.apply {
                setFontWeight(400)
                setMargins(start = 4.dp<Int>())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#6D7693")
                    }
                )
            }
            ruleText5.apply {
                setFontWeight(400)
                setMargins(start = 4.dp<Int>())
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
                setTextColor(
                    if (AppGlobals.flavor == "ph") {
                        context.getColorCompat("ph_primary_text".addAppearanceSuffix()) ?: 0
                    } else {
                        Color.parseColor("#6D7693")
                    }
                )
            }
            closeButton.apply {
                setSize(32.dp<Int>(), 32.dp<Int>())
                setMargins(top = 24.dp<Int>())
                // The close icon is loaded from the URL that OnlineResourceManager builds from the
                // given name and extension.
                load(OnlineResourceManager.staticImgUrl("ic_close", "png"))
                // The method reference sends every click through onCloseClicked, so the click is
                // tracked before the dialog is dismissed.
                setOnClickListener(::onCloseClicked)
            }
        }
    }

    /**
     * Gives the first item 12 dp on the left and the last item 12 dp on the right, with 4 dp on
     * the inner sides, so neighbouring items end up 8 dp apart; a list with one item gets 12 dp on
     * both sides.
     */
    class GarreLinItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
            super.getItemOffsets(outRect, view, parent, state)
            // For a view that is being removed, this can be RecyclerView.NO_POSITION (-1), which
            // is never 0, so that view gets the 4 dp left offset.
            val position = parent.getChildAdapterPosition(view)
            outRect.left = if (position == 0) 12.dp<Int>() else 4.dp<Int>()
            outRect.right = if (position == parent.getLastItemPosition()) 12.dp<Int>() else 4.dp<Int>()
        }
    }

    /**
     * Records the click on the pressed view first, then dismisses the dialog.
     */
    private fun onCloseClicked(v: View) {
        v.trackClick()
        dismiss()
    }

    /**
     * Sets all five rule texts from StringRes for VOUCHER or TOKEN, and any other type returns
     * without changes. It is reached only through the adapter's onFilterSelected callback set in
     * initViews, so the texts stay as inflated until that callback fires.
     */
    private fun bindFilterTexts(viewBinding: DialogFragmentGarreLinRuleBinding, filterType: GarreLinFilterType) {
        if (filterType == GarreLinFilterType.VOUCHER) {
            viewBinding.ruleText1.setText(StringRes.voucherRule1)
            viewBinding.ruleText2.setText(StringRes.voucherRule2)
            viewBinding.ruleText3.setText(StringRes.voucherRule3)
            viewBinding.ruleText4.setText(StringRes.voucherRule4)
            viewBinding.ruleText5.setText(StringRes.voucherRule5)
        } else if (filterType == GarreLinFilterType.TOKEN) {
            viewBinding.ruleText1.setText(StringRes.tokenRule1)
            viewBinding.ruleText2.setText(StringRes.tokenRule2)
            viewBinding.ruleText3.setText(StringRes.tokenRule3)
            viewBinding.ruleText4.setText(StringRes.tokenRule4)
            viewBinding.ruleText5.setText(StringRes.tokenRule5)
        }
    }

    /**
     * Window settings are applied here because the dialog and its window exist by this point; if
     * dialog is null, nothing is changed.
     */
    override fun onStart() {
        super.onStart()
        // Make dialog full screen with transparent background
        dialog?.window?.apply {
            setBackgroundDrawableResource(android.R.color.transparent)
            setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // A dim amount of 0 removes the darkening behind the window, and passing 0 to
            // setWindowAnimations leaves the window with no show or hide animation.
            setDimAmount(0f)
            setWindowAnimations(0)
        }
    }
}
