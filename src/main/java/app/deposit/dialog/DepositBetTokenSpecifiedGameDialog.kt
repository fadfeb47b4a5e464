/*
 * Shows one recharge activity as a dialog that steps through the activity's prize list one prize
 * at a time, showing a promotion image, name, required amount, tags and amounts for the current
 * prize. The caller sets the two public fields, rechAct and prizeIndex, and the code reads them
 * whenever the views are refreshed. applyTheme colours the panel and then calls refreshViews,
 * which sizes the views, binds the activity, binds the prize at prizeIndex and attaches click
 * handlers. The previous and next handlers change prizeIndex and rebind only the prize part.
 * onStart sets up the dialog window separately.
 */
package app.deposit.dialog

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.graphics.toColorInt
import androidx.recyclerview.widget.LinearLayoutManager
import app.binding.DialogDepositBetTokenSpecifiedGameBinding
import app.chat.DensityUtils
import app.chat.DensityUtils.setFontWeightPro
import app.constants.StringRes
import util.loadImage
import app.coroutine.ResourceUtils
import app.coroutine.setImageRes
import ext.setMargins
import ext.setSize
import app.core.AppGlobals
import app.currency.ThemeColors.getDetailTextColor
import app.recharge2.GarreLinAdapter
import util.track
import app.deposit.dialog.formatBetAmount
import app.deposit.dialog.formatRequireAmount
import com.google.android.material.shape.ShapeAppearanceModel
import fragment.BaseBindingDialogFragment
import org.sytavik.wbpalmstar.uex11818.base.data.enum_.LocaleType
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType
import px.viewBinding
import java.util.Locale
import xi.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record.SpacingItemDecoration

/**
 * A full-screen dialog whose content panel j is capped at 334 by 416 dp. Theming and binding both
 * run from applyTheme, so changing rechAct or prizeIndex has no visible effect until the next
 * applyTheme or arrow click.
 */
class DepositBetTokenSpecifiedGameDialog :
    BaseBindingDialogFragment<DialogDepositBetTokenSpecifiedGameBinding>() {

    override val binding: DialogDepositBetTokenSpecifiedGameBinding by viewBinding()

    /**
     * The source of the image, the first prize config and the prize list. When it is null,
     * bindRechAct returns at once and bindPrizeInfo finds no prize, so every nullable field
     * resolves to null.
     */
    var rechAct: RechargeConfigOutput.RechAct? = null
    /**
     * Read through getOrNull, so an index outside the list yields no prize rather than an
     * exception. Only the arrow visibility set in bindPrizeInfo keeps it between 0 and the last
     * index.
     */
    var prizeIndex = 0
    /**
     * Converts fixed design sizes to pixels through dp and dpF, then builds day or night
     * backgrounds. It also installs a new adapter on p and caps the panel size. It runs on every
     * refreshViews call, so every step here must stay repeatable.
     */
    private fun applySizes(binding: DialogDepositBetTokenSpecifiedGameBinding) {
        with(binding) {
            k.run {
                setSize(76.dp, 76.dp)
                setMargins(left = 12.dp, top = 16.dp)
                // Gives k a 6 dp radius on all four corners.
                shapeAppearanceModel = ShapeAppearanceModel.builder()
                    .setAllCorners(0, 6.dpF)
                    .build()
            }
            u.run {
                setMargins(left = 12.dp, right = 12.dp)
                // Text sizes are set in COMPLEX_UNIT_PX because dpF has already multiplied by
                // density. Passing the same value as SP or DIP would scale it twice.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpF)
                setFontWeightPro(510)
            }
            t.run {
                setMargins(left = 1.dp, top = 6.dp)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpF)
                setFontWeightPro(400)
            }
            s.run {
                setMargins(right = 12.dp)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 13.dpF)
                setFontWeightPro(510)
            }
            e.run {
                setMargins(left = 12.dp, top = 12.dp, right = 12.dp)
                strokeWidth = 1.dp
                radius = 6.dpF
            }
            r.run {
                setSize(height = 24.dp)
                setPadding(12.dp, 0, 12.dp, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
                setFontWeightPro(400)
            }
            // g and d get identical styling here. bindPrizeInfo fills g with the firm name and d
            // with the game list, so keeping these two blocks in step keeps both tag groups
            // looking the same.
            g.run {
                setPadding(8.dp, 8.dp, 8.dp, 2.dp)
                setCornerRadius(4.dpF)
                horizontalSpacing = 6.dp
                verticalSpacing = 6.dp
                leftDrawablePadding = 4.dp
                setTextFontSize(12.dpF.toFloat())
                setTextColor(root.context.getDetailTextColor())
            }
            b.run {
                setMargins(left = 12.dp, top = 10.dp, right = 12.dp)
                strokeWidth = 1.dp
                radius = 6.dpF
            }
            q.run {
                setSize(height = 24.dp)
                setPadding(12.dp, 0, 12.dp, 0)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
                setFontWeightPro(400)
            }
            d.run {
                setPadding(8.dp, 8.dp, 8.dp, 2.dp)
                setCornerRadius(4.dpF)
                horizontalSpacing = 6.dp
                verticalSpacing = 6.dp
                leftDrawablePadding = 4.dp
                setTextFontSize(12.dpF.toFloat())
                setTextColor(root.context.getDetailTextColor())
            }
            i.setMargins(12.dp, 10.dp, 12.dp, 24.dp)
            C.run {
                setSize(height = 60.dp)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    when (AppGlobals.appearanceStyle) {
                        AppearanceStyle.DAY -> {
                            cornerRadius = 6.dpF
                            setStroke(1.dp, "#EAF1FD".toColorInt())
                            setColor("#F4F8FF".toColorInt())
                        }

                        AppearanceStyle.NIGHT -> {
                            cornerRadius = 6.dpF
                            setStroke(
                                1.dp,
                                ResourceUtils.getColorResource(context, "ph_all_divider_night")
                                    ?: 0
                            )
                            setColor(Color.TRANSPARENT)
                        }
                    }
                }
            }
            w.run {
                setSize(height = 24.dp)
                setFontWeightPro(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
                // Under the "ph" country theme the colour comes from a resource whose name gets
                // the appearance suffix. Every other theme uses one fixed colour whatever the
                // appearance.
                setTextColor(
                    when (AppGlobals.countryTheme) {
                        "ph" -> ResourceUtils.getColorResource(
                            context,
                            "ph_primary_text".addAppearanceSuffix()
                        ) ?: 0
                        else -> "#2C344D".toColorInt()
                    }
                )
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // The eight values are x/y radius pairs for top-left, top-right, bottom-right
                    // and bottom-left. The first four give 6 dp to the top corners only, so this
                    // strip's square bottom edge can meet the box below it.
                    cornerRadii = floatArrayOf(
                        6.dpF, 6.dpF,
                        6.dpF, 6.dpF,
                        0f, 0f,
                        0f, 0f
                    )
                    when (AppGlobals.appearanceStyle) {
                        AppearanceStyle.DAY -> setColor("#E0EBFF".toColorInt())
                        AppearanceStyle.NIGHT -> setColor("#3876CD".toColorInt())
                    }
                }
            }
            v.run {
                setFontWeightPro(590)
                setMargins(left = 10.dp)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.dpF)
                setTextColor(
                    when (AppGlobals.countryTheme) {
                        "ph" -> ResourceUtils.getColorResource(
                            context,
                            "ph_primary_text".addAppearanceSuffix()
                        ) ?: 0
                        else -> "#2C344D".toColorInt()
                    }
                )
            }
            // D repeats C's box styling with a 10 dp left margin. Its stroke colours and fill
            // colours per appearance match C's.
            D.run {
                setSize(height = 60.dp)
                setMargins(left = 10.dp)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.dpF
                    when (AppGlobals.appearanceStyle) {
                        AppearanceStyle.DAY -> {
                            setStroke(1.dp, "#EAF1FD".toColorInt())
                            setColor("#F4F8FF".toColorInt())
                        }

                        AppearanceStyle.NIGHT -> {
                            setStroke(
                                1.dp,
                                ResourceUtils.getColorResource(context, "ph_all_divider_night")
                                    ?: 0
                            )
                            setColor(Color.TRANSPARENT)
                        }
                    }
                }
            }
            z.run {
                setSize(height = 24.dp)
                setFontWeightPro(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
                setTextColor(
                    when (AppGlobals.countryTheme) {
                        "ph" -> ResourceUtils.getColorResource(
                            context,
                            "ph_primary_text".addAppearanceSuffix()
                        ) ?: 0
                        else -> "#2C344D".toColorInt()
                    }
                )
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadii = floatArrayOf(
                        6.dpF, 6.dpF,
                        6.dpF, 6.dpF,
                        0f, 0f,
                        0f, 0f
                    )
                    when (AppGlobals.appearanceStyle) {
                        AppearanceStyle.DAY -> setColor("#E0EBFF".toColorInt())
                        AppearanceStyle.NIGHT -> setColor("#3876CD".toColorInt())
                    }
                }
            }
            x.run {
                setFontWeightPro(590)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.dpF)
                setTextColor(
                    when (AppGlobals.countryTheme) {
                        "ph" -> ResourceUtils.getColorResource(
                            context,
                            "ph_primary_text".addAppearanceSuffix()
                        ) ?: 0
                        else -> "#2C344D".toColorInt()
                    }
                )
            }
            y.run {
                setFontWeightPro(590)
                setMargins(left = 2.dp)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpF)
                setTextColor(
                    when (AppGlobals.countryTheme) {
                        "ph" -> ResourceUtils.getColorResource(
                            context,
                            "ph_primary_text".addAppearanceSuffix()
                        ) ?: 0
                        else -> "#2C344D".toColorInt()
                    }
                )
            }
            // E uses the same box pattern as C and D but with warm day colours and the shared
            // night divider stroke.
            E.run {
                setSize(height = 60.dp)
                setMargins(top = 10.dp)
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 6.dpF
                    when (AppGlobals.appearanceStyle) {
                        AppearanceStyle.DAY -> {
                            setStroke(1.dp, "#FFF0D7".toColorInt())
                            setColor("#FFFAF2".toColorInt())
                        }

                        AppearanceStyle.NIGHT -> {
                            setStroke(
                                1.dp,
                                ResourceUtils.getColorResource(context, "ph_all_divider_night")
                                    ?: 0
                            )
                            setColor(Color.TRANSPARENT)
                        }
                    }
                }
            }
            B.run {
                setSize(height = 24.dp)
                setFontWeightPro(400)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpF)
                setTextColor(
                    when (AppGlobals.countryTheme) {
                        "ph" -> ResourceUtils.getColorResource(
                            context,
                            "ph_primary_text".addAppearanceSuffix()
                        ) ?: 0
                        else -> "#2C344D".toColorInt()
                    }
                )
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    // Both branches set the same top-only radii and differ only in fill colour.
                    when (AppGlobals.appearanceStyle) {
                        AppearanceStyle.DAY -> {
                            cornerRadii = floatArrayOf(
                                6.dpF, 6.dpF,
                                6.dpF, 6.dpF,
                                0f, 0f,
                                0f, 0f
                            )
                            setColor("#FFF0D7".toColorInt())
                        }

                        AppearanceStyle.NIGHT -> {
                            cornerRadii = floatArrayOf(
                                6.dpF, 6.dpF,
                                6.dpF, 6.dpF,
                                0f, 0f,
                                0f, 0f
                            )
                            setColor("#F69631".toColorInt())
                        }
                    }
                }
            }
            A.run {
                setFontWeightPro(590)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.dpF)
                setTextColor(
                    when (AppGlobals.countryTheme) {
                        "ph" -> ResourceUtils.getColorResource(
                            context,
                            "ph_primary_text".addAppearanceSuffix()
                        ) ?: 0
                        else -> "#2C344D".toColorInt()
                    }
                )
            }
            // The image names get the appearance suffix, so day and night load different assets. m
            // and l are the views whose clicks run onPreviousClick and onNextClick.
            m.run {
                setSize(28.dp, 28.dp)
                setMargins(left = 15.dp)
                setImageRes("ic_deposit_hint_arrow_left".addAppearanceSuffix())
            }
            l.run {
                setSize(28.dp, 28.dp)
                setMargins(right = 15.dp)
                setImageRes("ic_deposit_hint_arrow_right".addAppearanceSuffix())
            }
            h.run {
                setSize(28.dp, 28.dp)
                setMargins(top = 20.dp)
            }
            p.run {
                setSize(height = 27.dp)
                // Negative margins shift p up by 6 dp and outward by 4 dp. dp passes negative
                // values straight through.
                setMargins(top = (-6).dp, right = (-4).dp)
                layoutManager = LinearLayoutManager(
                    this.context,
                    LinearLayoutManager.HORIZONTAL,
                    false
                ).apply {
                    // With a horizontal layout, stackFromEnd lines the items up from the end edge
                    // when they do not fill the row.
                    this.stackFromEnd = true
                }
                // A new adapter replaces any earlier one on each call, so the items must be set
                // again afterwards. bindRechAct does that right after in refreshViews.
                adapter = GarreLinAdapter()
                // applySizes runs once per refreshViews call. Without this check, each refresh
                // would add one more spacing decoration and the gaps would keep growing.
                if (itemDecorationCount == 0) {
                    addItemDecoration(SpacingItemDecoration())
                }
            }
            // clone copies root's existing constraints first, so applyTo changes only j's width
            // and maximum height and leaves the other constraints as they were.
            ConstraintSet().apply {
                clone(root)
                constrainWidth(j.id, 334.dp)
                constrainMaxHeight(j.id, 416.dp)
                applyTo(root)
            }
            // The same clone, edit and apply pattern caps o inside f, and n inside c in the next
            // block, at 62 dp.
            ConstraintSet().apply {
                clone(f)
                constrainMaxHeight(o.id, 62.dp)
                applyTo(f)
            }
            ConstraintSet().apply {
                clone(c)
                constrainMaxHeight(n.id, 62.dp)
                applyTo(c)
            }
        }
    }

    /**
     * Its signature matches View.OnClickListener, so bindClickListeners can pass it as a function
     * reference. The view argument is not used.
     */
    private fun dismissOnClick(view: View) {
        dismiss()
    }

    /**
     * There is no lower bound check here. Going below zero is prevented only because bindPrizeInfo
     * hides m at index 0. The click is tracked before the index changes.
     */
    private fun onPreviousClick(binding: DialogDepositBetTokenSpecifiedGameBinding, view: View) {
        view.track()
        prizeIndex--
        bindPrizeInfo(binding)
    }

    /**
     * The mirror of onPreviousClick. The upper bound is kept only because bindPrizeInfo hides l at
     * the last index.
     */
    private fun onNextClick(binding: DialogDepositBetTokenSpecifiedGameBinding, view: View) {
        view.track()
        prizeIndex++
        bindPrizeInfo(binding)
    }

    /**
     * p always gets the first prize's config, whatever prizeIndex is. listOfNotNull turns a null
     * or empty prizeList into an empty list. For example, three prizes give a single item built
     * from prize 0.
     */
    private fun bindRechAct(
        binding: DialogDepositBetTokenSpecifiedGameBinding,
        act: RechargeConfigOutput.RechAct?
    ) {
        if (act == null) return
        with(binding) {
            // The static voucher background is requested first, and the offer image is then
            // loaded into the same view.
            loadPromotionPic(binding)
            k.loadImage(
                url = AppConfigManager.appConfig.resServerHost + act.h5Image
            )
            // Only the label is set here. The amount itself goes into s in bindPrizeInfo, so arrow
            // clicks update the amount without touching the label.
            t.text = "${getString(StringRes.requireAmountLabel)}: "
            (p.adapter as? GarreLinAdapter)?.apply {
                setItems(
                    listOfNotNull(act.prizeList?.map { it.config }?.firstOrNull())
                )
            }
        }
    }

    /**
     * setOnClickListener replaces the previous listener, so calling this again on each refresh
     * does not stack handlers. The lambdas capture binding so the arrow handlers can rebind.
     */
    private fun bindClickListeners(binding: DialogDepositBetTokenSpecifiedGameBinding) {
        with(binding) {
            h.setOnClickListener(::dismissOnClick)
            m.setOnClickListener { view ->
                onPreviousClick(binding, view = view)
            }
            l.setOnClickListener { view ->
                onNextClick(binding, view = view)
            }
        }
    }

    /**
     * Reads the prize at prizeIndex and fills every per-prize view from it. It is the only place
     * that sets m and l visibility, so it must run after every index change.
     */
    private fun bindPrizeInfo(binding: DialogDepositBetTokenSpecifiedGameBinding) {
        val prize = rechAct?.prizeList?.getOrNull(prizeIndex)
        with(binding) {
            u.text = "${prize?.config?.spinName}"
            s.text = prize?.requireAmount?.formatRequireAmount()
            // The firm name is looked up by the prize's firmCode. g always receives exactly one
            // entry, which is the empty string when the firm or its name is missing.
            val firmName =
                GameConfigManager.zenvoDexData?.gameFirmMap?.get(prize?.config?.firmCode)?.firmName
                    ?: ""
            // g.c() is called before g.h is given the new list. d follows the same order further
            // down.
            g.c()
            g.h(listOf(firmName), FirmTagClickListener())
            // The list is chosen by spin type. VOUCHER keeps the firm's games whose numeric id,
            // converted to text, appears in gameIdList, and drops games without a name. TOKEN
            // splits applicableGames on commas without trimming, so "A, B" gives "A" and " B". Any
            // other type, or none, gives null.
            val list: List<String>? =
                when (GarreLinFilterType.fromStatusCode(prize?.config?.spinType)) {
                    GarreLinFilterType.VOUCHER -> {
                        GameConfigManager.zenvoDexData?.thirdDictMap?.get(prize?.config?.firmCode)
                            ?.filter { gameInfo ->
                                prize?.config?.gameIdList?.contains(gameInfo.id.toString()) ?: false
                            }?.mapNotNull { gameInfo ->
                                gameInfo.gameName?.let { name ->
                                    if (AppConfigManager.currentLocaleType != LocaleType.CN) {
                                        // Locale.ROOT keeps upper-casing independent of the device
                                        // language, so letters such as "i" do not change by
                                        // locale. Names stay as they are only under the CN locale.
                                        name.uppercase(Locale.ROOT)
                                    } else {
                                        name
                                    }
                                }
                            }
                    }

                    GarreLinFilterType.TOKEN -> {
                        prize?.config?.betTokenData?.applicableGames?.split(",")
                    }

                    else -> null
                }
            d.c()
            // A null list is replaced with an empty one, so d.h always receives a list.
            d.h(list ?: mutableListOf(), BetTokenTagClickListener())
            v.text = "${prize?.config?.freeCount}"
            // formatBetAmount is called without a safe call, so its receiver accepts a null
            // amount.
            x.text = prize?.config?.betAmount.formatBetAmount()
            y.text = AppConfigManager.currency.uppercase(Locale.ROOT)
            A.text = "${prize?.config?.voucherValidDuration}"
            // For a list of size 3: index 0 hides m and shows l, and index 2 shows m and hides l.
            // With one prize or an empty or missing list, the bound works out to 0 or -1, so l is
            // hidden at index 0.
            m.visibility = if (prizeIndex == 0) View.GONE else View.VISIBLE
            l.visibility =
                if (prizeIndex >= (rechAct?.prizeList?.let { it.size - 1 } ?: 0)) View.GONE else View.VISIBLE
        }
    }

    /**
     * Resolves colours for the "ph" theme or the fixed default colours, then calls refreshViews.
     * So every theme application also redoes all sizing, binding and listener setup.
     */
    override fun DialogDepositBetTokenSpecifiedGameBinding.applyTheme() {
        val bg = if (AppGlobals.countryTheme == "ph") {
            // context is null when the fragment is not attached. bg then stays null and is later
            // drawn as colour 0, which is transparent.
            context?.let {
                ResourceUtils.getColorResource(
                    it,
                    "ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix()
                )
            }
        } else Color.WHITE
        j.background = GradientDrawable().apply {
            shape = GradientDrawable.RECTANGLE
            cornerRadius = 12.dpF
            setColor(bg ?: 0)
        }
        val textColor =
            if (AppGlobals.countryTheme == "ph") {
                ResourceUtils.getColorResource(u.context, "ph_primary_text".addAppearanceSuffix()) ?: 0
            } else "#2C344D".toColorInt()
        u.setTextColor(textColor)
        val labelTextColor =
            if (AppGlobals.countryTheme == "ph") {
                // Under "ph" the labels share the primary text colour with u. Other themes use a
                // separate grey.
                context?.let {
                    ResourceUtils.getColorResource(it, "ph_primary_text".addAppearanceSuffix())
                } ?: 0
            } else "#5F616D".toColorInt()
        r.setTextColor(labelTextColor)
        q.setTextColor(labelTextColor)
        val labelBackgroundColor =
            if (AppGlobals.countryTheme == "ph") {
                context?.let {
                    ResourceUtils.getColorResource(it, "ph_main_card".addAppearanceSuffix())
                } ?: 0
            } else "#F1F1F6".toColorInt()
        // setBackgroundColor replaces any background drawable that r and q had with a plain
        // colour.
        r.setBackgroundColor(labelBackgroundColor)
        q.setBackgroundColor(labelBackgroundColor)
        val dividerColor =
            if (AppGlobals.countryTheme == "ph") {
                context?.let {
                    ResourceUtils.getColorResource(it, "ph_all_item_divider".addAppearanceSuffix())
                }
            } else "#E5EAEC".toColorInt()
        // Both boxes get the divider colour as their stroke and the panel colour as their fill, so
        // they blend into j.
        e.strokeColor = dividerColor ?: 0
        b.strokeColor = dividerColor ?: 0
        e.setCardBackgroundColor(bg ?: 0)
        b.setCardBackgroundColor(bg ?: 0)
        refreshViews(this)
    }

    private fun refreshViews(binding: DialogDepositBetTokenSpecifiedGameBinding) {
        // Order matters: applySizes installs the GarreLinAdapter that bindRechAct looks up with a
        // safe cast; run the other way round, setItems would be skipped whenever no
        // GarreLinAdapter is attached yet.
        applySizes(binding)
        bindRechAct(binding, rechAct)
        bindPrizeInfo(binding)
        bindClickListeners(binding)
    }

    /**
     * Runs each time the dialog starts. The window is stretched to the full screen, so the panel's
     * size comes from the 334 dp width and 416 dp height limits set in applySizes. Touching
     * outside the panel does not close it.
     */
    override fun onStart() {
        super.onStart()
        dialog?.window?.setDimAmount(0.7f)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.window?.setLayout(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
    }

    /**
     * Its only caller is bindRechAct, which loads the offer image into the same view k right
     * after.
     */
    private fun loadPromotionPic(binding: DialogDepositBetTokenSpecifiedGameBinding) {
        with(binding) {
            k.loadImage(OnlineResourceManager.staticVoucher("bg_voucher"))
        }
    }
}

// Scales a design size by the screen density; positive sizes below one pixel become one pixel.
private val Number.dp: Int
    get() {
        // Negative inputs skip the one-pixel clamp. For example, at density 3, (-6).dp gives -18,
        // which the negative margins in applySizes rely on.
        val px = DensityUtils.getDensity() * toFloat()
        return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
    }

/**
 * Unrounded and with no one-pixel floor. It is used for text sizes and corner radii, where
 * fractional pixels are accepted.
 */
private val Number.dpF: Float
    get() = DensityUtils.getDensity() * toFloat()
