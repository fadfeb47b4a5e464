/*
 * Builds the footer row of a recharge list adapter: RechargeAdapter keeps the item list, the
 * selected position, display flags and an optional action listener, while its FooterViewHolder
 * sizes and styles every footer view once, in its init block. Each dimension is AppTheme.scale
 * times a design value rounded to whole pixels, and any positive result below 1 is raised to 1.
 * The holder's click listeners pass the holder, the clicked view and, for three of them, the
 * adapter itself to handler functions. Selected and unselected looks come from state-list
 * drawables that switch on each view's selected state.
 */
package app.recharge2

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.View
import app.binding.RechargeFooterBinding
import app.chat.AppTheme
import androidx.core.content.ContextCompat as ContextColors
import app.constants.DrawableRes
import app.core.AppGlobals
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import app.currency.ThemeColors
import app.drawable.StateListBuilder
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput

/**
 * onItemClick must be supplied, but the second callback defaults to null. Both callbacks receive
 * the clicked SubCategoryInfoData and an Int.
 */
class RechargeAdapter(
    var onItemClick: (SubCategoryInfoData, Int) -> Unit,
    var onEnabledItemClickListener: ((SubCategoryInfoData, Int) -> Unit)? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val viewTypeItem = 0
    val viewTypeFooter = 1
    val viewTypeHeader = 2

    /**
     * NO_POSITION is -1, so a new adapter starts with no row selected.
     */
    var selectedPos = RecyclerView.NO_POSITION

    var disabledClickTitle: String = ""

    var showFacebookBindingHint: Boolean = false
    var footerEnabled: Boolean = false

    var listener: OnRechargeActionListener? = null

    /**
     * This is a mutable ArrayList owned by the adapter. Callers change it in place rather than
     * replacing it, because the property is a val.
     */
    val items: MutableList<SubCategoryInfoData> = ArrayList()

    /**
     * Four of the five callbacks carry the RechAct they concern. onActivityInput carries entered
     * text instead of a position. onItemSelected gets both the new and the previous position.
     */
    interface OnRechargeActionListener {
        fun onItemSelected(position: Int, previousPosition: Int)

        fun onActivityInput(act: RechargeConfigOutput.RechAct, text: String)

        fun onCheckboxClick(act: RechargeConfigOutput.RechAct, position: Int)

        fun onEnabledItemClick(act: RechargeConfigOutput.RechAct, position: Int)

        fun onDisabledItemClick(act: RechargeConfigOutput.RechAct, position: Int)
    }

    /**
     * The holder is declared inner so its listeners can reach the enclosing adapter through
     * this@RechargeAdapter. The five fields start as null or 0, and nothing in this block fills
     * them.
     */
    inner class FooterViewHolder(val binding: RechargeFooterBinding) : RecyclerView.ViewHolder(binding.root){
        var title: String? = null
        var content: String? = null
        var noMoreHint: String? = null
        var buttonText: String? = null
        var iconResId: Int = 0
        /**
         * All layout values are computed from AppTheme.scale when the holder is created. A later
         * change to the scale does not resize existing holders.
         */
        init {
            val itemLp = binding.clContent
            ViewLayoutUtils.setMargins(
                itemLp,
                ((AppTheme.scale * 12).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 12).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            itemLp.minHeight = ((AppTheme.scale * 92).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()

            // 背景选择器：未选中为透明描边，选中为 1dp 主题色描边
            val selector = StateListBuilder().apply {
                // Both states share this stroke width, so toggling selection changes only the
                // stroke colour. The unselected state paints it transparent.
                val strokeW = ((AppTheme.scale * 1).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
                addState(
                    intArrayOf(-android.R.attr.state_selected),
                    GradientDrawable().apply {
                        setShape(GradientDrawable.RECTANGLE)
                        setCornerRadius(AppTheme.scale * 8)
                        setStroke(strokeW, Color.TRANSPARENT)
                        // The card colour is taken with false for the unselected state and with
                        // true for the selected state below. The same helper therefore supplies
                        // both backgrounds.
                        setColor(ThemeColors.getBlueCardBgColor(binding.root.context, false))
                    }
                )
                addState(
                    intArrayOf(android.R.attr.state_selected),
                    GradientDrawable().apply {
                        setShape(GradientDrawable.RECTANGLE)
                        setCornerRadius(AppTheme.scale * 8)
                        setStroke(strokeW, ThemeColors.getSkinAccentColor(binding.root.context))
                        setColor(ThemeColors.getBlueCardBgColor(binding.root.context, true))
                    }
                )
            }
            // The background reacts to clContent's selected state. Marking the row selected is
            // enough to swap in the accent stroke.
            itemLp.setBackground(selector)

            val imageLp = binding.checkboxArea
            ViewLayoutUtils.setMargins(
                imageLp,
                ((AppTheme.scale * 12).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            val imagePadding = ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            imageLp.setPadding(imagePadding, imagePadding, imagePadding, imagePadding)

            // Each listener is set once here, not per bind. The handlers get the holder and the
            // clicked view, so they must work out which row was clicked from the holder.
            imageLp.setOnClickListener { checkbox(this,it) }
            binding.rlBottomButton.setOnClickListener { onEnabledCheckboxClick(this@RechargeAdapter, this,it) }
            binding.clickArea.setOnClickListener { onItemClickEnabled(this,this@RechargeAdapter, it) }
            // ivNoticeInfo is set to GONE further down. Its listener can only fire after other
            // code makes the view visible.
            binding.ivNoticeInfo.setOnClickListener { onItemClickDisabled(this,this@RechargeAdapter, it) }

            val iconLp = binding.ivCheck
            ViewLayoutUtils.setSize(
                iconLp,
                ((AppTheme.scale * 16).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 16).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            // ph 主题下使用自绘的选中/未选中图标
            if (AppGlobals.countryTheme == "ph") {
                val drawableSelector = StateListBuilder().apply {
                    addState(intArrayOf(-android.R.attr.state_selected),
                        GradientDrawable().apply {
                            setShape(GradientDrawable.OVAL)
                            setCornerRadius(AppTheme.scale * 16)
                            // Colours are looked up by resource name with appearance and skin
                            // suffixes appended. A lookup that returns null falls back to
                            // transparent instead of failing.
                            setStroke(((1f * AppTheme.scale).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(), ResourceUtils.getColorResource(iconLp.context,"ph_select_box".addAppearanceSuffix()) ?: Color.TRANSPARENT)
                            setColor(ResourceUtils.getColorResource(iconLp.context,"${"ph_theme_skin_design_2".addAppearanceSuffix().addSkinColorSuffix()}") ?: Color.TRANSPARENT)
                        })
                    addState(intArrayOf(android.R.attr.state_selected),
                        LayerDrawable(arrayOf<Drawable>(GradientDrawable().apply {
                            setShape(GradientDrawable.OVAL)
                            setCornerRadius(AppTheme.scale * 16)
                            setColor(ResourceUtils.getColorResource(iconLp.context,"${"ph_theme_skin_design_3".addAppearanceSuffix().addSkinColorSuffix()}") ?: Color.TRANSPARENT)
                        }, InsetDrawable(ContextColors.getDrawable(iconLp.context, DrawableRes.ic_check_mark), 0.3125f, 0.3125f, 0.25f, 0.3125f)))
                    )
                }
                iconLp.setImageDrawable(drawableSelector)
            }else{
                // In the non-ph path, selection styling depends on ic_checkbox itself having
                // selected states.
                iconLp.setImageResource(DrawableRes.ic_checkbox)
            }

            val btnImgLp = binding.ivCover
            ViewLayoutUtils.setSize(
                btnImgLp,
                ((AppTheme.scale * 76).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 76).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            ViewLayoutUtils.setMargins(
                btnImgLp,
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            // 使用 ShapeAppearanceModel 设置 4dp 圆角
            ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, (AppTheme.scale * 4))
                .build()
                .let { shapeModel -> btnImgLp.setShapeAppearanceModel(shapeModel) }

            val textRightLp = binding.rlInfoButtonLayout
            ViewLayoutUtils.setMargins(
                textRightLp,
                top = ((AppTheme.scale * 6).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )

            val rightTopLp = binding.tvTag
            rightTopLp.setPadding(
                ((AppTheme.scale * 6).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 2).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 6).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 2).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            // Text sizes are set in raw pixels from the same scale, with no clamp and no rounding.
            rightTopLp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppTheme.scale * 12)
            AppTheme.setFontWeight(rightTopLp, 400)

            val rightIconLp = binding.ivRightIcon
            ViewLayoutUtils.setSize(
                rightIconLp,
                ((AppTheme.scale * 12).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 12).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            // The arrow's name comes from ThemeColors.getDownArrowIcon and is passed through
            // OnlineResourceManager.staticDeposit before loading. The image therefore follows the
            // current theme.
            ImageLoader.load(
                rightIconLp,
                OnlineResourceManager.staticDeposit(ThemeColors.getDownArrowIcon())
            )

            binding.vPromotionBg.apply {
                ViewLayoutUtils.setMargins(
                    this,
                    ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                    ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
                )

                // The promotion panel gets a fresh rounded drawable per holder, coloured for the
                // holder's context.
                val panelStateDrawable = GradientDrawable().apply {
                    setCornerRadius(AppTheme.scale * 4)
                    setColor(ThemeColors.getDepositPromotionBgColor(context))
                }
                setBackground(panelStateDrawable)
            }
            val eeLp = binding.ivPromotionIcon
            ViewLayoutUtils.setSize(
                eeLp,
                ((AppTheme.scale * 16).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 16).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            ViewLayoutUtils.setMargins(
                eeLp,
                ((AppTheme.scale * 4).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 6).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )

            val weekingLp = binding.tvWeekTime
            ViewLayoutUtils.setMargins(
                weekingLp,
                ((AppTheme.scale * 4).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 6).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                bottom = ((AppTheme.scale * 6).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            // The week-time text colour is resolved by resource name through ResourceUtils.
            ResourceUtils.setTextColorResource(weekingLp, "deposit_promotion_week_time_text")
            weekingLp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppTheme.scale * 12)
            AppTheme.setFontWeight(weekingLp, 400)

            // 默认隐藏
            val footerInfoLp = binding.ivNoticeInfo
            // The info icon starts hidden even though its size, padding, image and click listener
            // are all prepared. Showing it later needs only a visibility change.
            footerInfoLp.visibility = View.GONE
            ViewLayoutUtils.setSize(
                footerInfoLp,
                ((AppTheme.scale * 28).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 28).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            footerInfoLp.setPadding(
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            ImageLoader.load(
                footerInfoLp,
                OnlineResourceManager.staticDeposit("ic_notice_info")
            )
            val buttomButton = binding.rlBottomButton
            ViewLayoutUtils.setPadding(
                buttomButton,
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                ((AppTheme.scale * 8).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )

            val buttonTextLp = binding.tvButton
            ViewLayoutUtils.setMargins(
                buttonTextLp,
                ((AppTheme.scale * 12).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            buttonTextLp.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                AppTheme.scale * 12)
            AppTheme.setFontWeight(buttonTextLp, 400)
            // The button text colour is fixed here at creation time from the title colour for the
            // holder's context.
            buttonTextLp.setTextColor(ThemeColors.getTitleTextColor(binding.root.context))

            // setupRecyclerView runs before rvBonus is given its size, layout manager, adapter and
            // decoration below.
            setupRecyclerView(binding)

            val rvBonus = binding.rvBonus
            ViewLayoutUtils.setSize(
                rvBonus,
                height = ((AppTheme.scale * 22).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            ViewLayoutUtils.setMargins(
                rvBonus,
                top = ((AppTheme.scale * 2).let { if (it > 0f && it < 1f) 1f else it }).roundToInt(),
                right = ((AppTheme.scale * 9).let { if (it > 0f && it < 1f) 1f else it }).roundToInt()
            )
            // The layout is horizontal and not reversed, so bonus entries run left to right inside
            // the 22-unit-high strip.
            rvBonus.layoutManager = LinearLayoutManager(
                rvBonus.context,
                LinearLayoutManager.HORIZONTAL,
                false
            ).apply { S2(true) }
            // Each footer holder gets its own GarreLinAdapter2 instance.
            rvBonus.adapter = GarreLinAdapter2()
            // The count check stops a second spacing decoration from being added if the same
            // RecyclerView is configured again. Stacked decorations would add up their offsets.
            if (rvBonus.itemDecorationCount == 0) {
                rvBonus.addItemDecoration(LeftGridSpacingDecoration())
            }

        }
    }
}
