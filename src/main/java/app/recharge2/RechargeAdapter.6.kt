package app.recharge2

import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.LayerDrawable
import android.util.TypedValue
import android.view.View
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.shape.ShapeAppearanceModel
import app.core.AppGlobals
import app.binding.RechargeItemBinding
import drawable.StateListBuilder
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput
import app.constants.DrawableRes
import app.currency.ThemeColors
import app.chat.DensityUtils
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt

/**
 * Adapter over the given RechAct list whose view holder builds each card's look in code: card
 * background, selection icon, cover, info row, promotion strip, title and a horizontal prize list.
 * Sizes go through the dp helpers at the end of the class, so everything scales with screen
 * density.
 */
class RechargeAdapter(
    private val textSub: Int,
    private val imageViewSub: Int,
    private val content: Int,
    val items: List<RechargeConfigOutput.RechAct>
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at -1, outside every valid index from 0 to items.size - 1, so no item counts as
     * selected until it is set.
     */
    private var selectedPosition: Int = -1
    private var fastMode: Boolean = false
    private var expanded: Boolean = false
    /**
     * Stays null until a listener is assigned, so anything notifying it must handle the null case.
     */
    private var listener: RechargeActionListener? = null
    private var primaryCallback: ((String, String) -> Unit)? = null
    private var secondaryCallback: ((String, String) -> Unit)? = null
    private var currentKey: String? = null

    /**
     * Callbacks to the owner for selection moves, text produced for an act, and clicks, checks and
     * unchecks on an act at a given adapter position.
     */
    interface RechargeActionListener {
        fun onPositionChanged(position: Int, target: Int)
        fun onActText(act: RechargeConfigOutput.RechAct, text: String)
        fun onActClicked(act: RechargeConfigOutput.RechAct, position: Int)
        fun onActChecked(act: RechargeConfigOutput.RechAct, position: Int)
        fun onActUnchecked(act: RechargeConfigOutput.RechAct, position: Int)
    }

    // ViewHolder
    inner class PromoCardViewHolder(private val binding: RechargeItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Null until the holder is bound to an item.
         */
        private var boundKey: String? = null
        private var boundPosition: Int = 0

        /**
         * Runs once per created holder, not on each bind, so only item-independent styling belongs
         * here. A recycled holder keeps everything set in this block.
         */
        init {
            // 카드 기본 사이즈/스타일
            binding.clCard.apply {
                ViewLayoutUtils.setMargins(
                    this, marginLeft = 12.dpInt, marginTop = 8.dpInt, marginRight = 12.dpInt
                )
                minHeight = 92.dpInt

                // The drawable is chosen by the card's selected state. Both shapes share the 8dp
                // corners and a 1dp stroke, so toggling selection recolours the border without
                // shifting the content.
                background = StateListBuilder().apply {
                    // 비선택 상태: 기본 카드배경
                    addState(intArrayOf(-android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 8.dp
                        // The transparent stroke keeps the same 1dp border width as the selected
                        // state.
                        setStroke(1.dpInt, android.graphics.Color.TRANSPARENT)
                        // The boolean picks the unselected (false) or selected (true) card fill
                        // colour.
                        setColor(ThemeColors.getBlueCardBgColor(binding.root.context, false))
                    })
                    // 선택 상태: 액센트 테두리 + 선택용 카드 배경
                    addState(intArrayOf(android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.RECTANGLE
                        cornerRadius = 8.dp
                        setStroke(1.dpInt, ThemeColors.getSkinAccentColor(binding.root.context))
                        setColor(ThemeColors.getBlueCardBgColor(binding.root.context, true))
                    })
                }
            }

            binding.vSelectArea.apply {
                setPadding(8.dpInt, 8.dpInt, 8.dpInt, 8.dpInt)
            }
            // Each click handler receives the holder and/or the adapter plus the clicked view. The
            // notice icon routes to the uncheck handler.
            binding.vSelectArea.setOnClickListener { onItemClick(this, it) }
            binding.vTag.setOnClickListener { onItemClickIfEnabled(this@RechargeAdapter, this, it) }
            binding.vCheck.setOnClickListener { onCheckClick(this, this@RechargeAdapter, it) }
            binding.ivNoticeInfo.setOnClickListener { onUncheckClick(this, this@RechargeAdapter, it) }

            // 선택 표시 아이콘
            binding.ivSelect.apply {
                ViewLayoutUtils.setSize(
                    this, width = 16.dpInt, height = 16.dpInt
                )
                // Only the "ph" country theme draws the selection circle in code. Every other
                // theme uses a single fixed image resource for both states.
                if (AppGlobals.instance.countryTheme == "ph") {
                    val selector = StateListBuilder()
                    // 비선택 상태 (selected = false)
                    selector.addState(intArrayOf(-android.R.attr.state_selected), GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        cornerRadius = 16.dp // 원형
                        // If the colour resource lookup yields null, the colour falls back to 0,
                        // which is fully transparent.
                        setStroke(1.dpInt, ResourceUtils.getColorResource(context,
                            addAppearanceSuffix("ph_select_box")) ?: 0)
                        setColor(ResourceUtils.getColorResource(context,
                            addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_2"))) ?: 0)
                    })

                    // 선택 상태 (selected = true)
                    val selectedCircle = GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        cornerRadius = 16.dp // 원형
                        // 선택 시 채우기 색상 변경
                        setColor(ResourceUtils.getColorResource(context,
                            addSkinColorSuffix(addAppearanceSuffix("ph_theme_skin_design_3"))) ?: 0)
                    }
                    // A LayerDrawable draws its layers in array order, so the check icon is
                    // painted on top of the filled circle. The check is inset by fractions of the
                    // layer bounds on each side.
                    val layers = arrayOf<Drawable>(
                        selectedCircle,
                        InsetDrawable(
                            ContextCompat.getDrawable(context, DrawableRes.ic_select_check),
                            0.3125f,
                            0.3125f,
                            0.25f,
                            0.3125f
                        )
                    )
                    selector.addState(intArrayOf(android.R.attr.state_selected), LayerDrawable(layers))
                    setImageDrawable(selector)
                } else {
                    setImageResource(DrawableRes.lqcz_img_icon_yb_03)
                }
            }

            // 카드 이미지
            binding.ivCover.apply {
                ViewLayoutUtils.setSize(this, width = 76.dpInt, height = 76.dpInt)
                ViewLayoutUtils.setMargins(this, marginLeft = 8.dpInt)

                shapeAppearanceModel = ShapeAppearanceModel.builder()
                    .q(0, 4.dp)
                    .build()
            }

            // 정보 버튼 영역
            binding.rlInfoButtonLayout.apply {
                ViewLayoutUtils.setMargins(this, marginTop = 6.dpInt)
            }

            binding.tvInfo.apply {
                setPadding(6.dpInt, 2.dpInt, 6.dpInt, 2.dpInt)
                // With COMPLEX_UNIT_PX and a value converted from dp, the text scales with density
                // but ignores the user's font-scale setting.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp)

                DensityUtils.setFontWeight(this, 400)
            }
            binding.ivArrow.apply {
                ViewLayoutUtils.setSize(this, 12.dpInt, 12.dpInt)
                // The arrow image is fetched through the online resource path for the theme's
                // down-arrow icon, not from a bundled drawable.
                ImageLoader.load(this, OnlineResourceManager.staticDeposit(ThemeColors.downArrowIcon))
            }

            // 프로모션 배경
            binding.vPromotionBg.apply {
                ViewLayoutUtils.setMargins(this, marginLeft = 8.dpInt, marginTop = 8.dpInt)
                val bg = GradientDrawable().apply {
                    cornerRadius = 4.dp
                    setColor(ThemeColors.getDepositPromotionBgColor(context))
                }
                background = bg
            }

            binding.ivPromotion.apply {
                ViewLayoutUtils.setSize(this, width = 16.dpInt, height = 16.dpInt)
                ViewLayoutUtils.setMargins(this, marginLeft = 4.dpInt, marginTop = 6.dpInt)
            }

            // 주차 텍스트/날짜
            binding.tvWeekTime.apply {
                ViewLayoutUtils.setMargins(
                    this, marginLeft = 4.dpInt, marginTop = 6.dpInt, marginBottom = 6.dpInt
                )
                ResourceUtils.setTextColorRes(this, "deposit_promotion_week_time_text")
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp)

                DensityUtils.setFontWeight(this, 400)
            }

            // 안내 아이콘 (기본 숨김)
            binding.ivNoticeInfo.apply {
                // Hidden when the holder is created.
                visibility = View.GONE
                ViewLayoutUtils.setSize(this, width = 28.dpInt, height = 28.dpInt)
                setPadding(8.dpInt, 8.dpInt, 8.dpInt, 8.dpInt)
                ImageLoader.load(this, OnlineResourceManager.staticDeposit("ic_notice_info"))
            }
            binding.vTag.apply {
                // Evaluated once at creation from adapter-level state. A recycled holder keeps
                // whatever visibility was decided when it was built.
                visibility = if (isTimeLimitedOf(this@RechargeAdapter)) View.VISIBLE else View.GONE
                ViewLayoutUtils.setSpacing(this, 8.dpInt, 8.dpInt, 8.dpInt, 8.dpInt)
            }

            // 타이틀
            binding.tvTitle.apply {
                setTextColor(ThemeColors.getTitleTextColor(binding.root.context))
                ViewLayoutUtils.setMargins(this, marginLeft = 12.dpInt)
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp)

                DensityUtils.setFontWeight(this, 400)
            }

            setupRecycler(binding)

            binding.rvPrizes.apply {
                ViewLayoutUtils.setLayoutSize(this, height = 22.dpInt)
                ViewLayoutUtils.setMargins(this, marginTop = 2.dpInt, marginRight = 9.dpInt)
                // Horizontal layout in normal (not reversed) order.
                layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false).apply {
                    S2(true)
                }
                // Each holder gets its own PrizeAdapter instance.
                adapter = PrizeAdapter()
                // The decoration is added only when the list has none, so one already attached is
                // not stacked and its spacing is not applied twice.
                if (itemDecorationCount == 0) {
                    addItemDecoration(LeftEdgeSpacingDecoration())
                }
            }
        }
    }

    // dp 값을 픽셀(Float)로 변환
    private val Number.dp: Float
        get() = this.toFloat() * DensityUtils.density()

    // dp 값을 정수 픽셀로 변환 (0보다 크고 1보다 작으면 1픽셀)
    private val Number.dpInt: Int
        get() {
            // The dp getter multiplies by the device density. For example, 12.dp at density 2.625
            // gives 31.5f, which rounds to 32 here; 8.dpInt at the same density gives exactly 21.
            val px = dp
            // Any value strictly between 0 and 1 pixel becomes 1, so 1dp at density 0.75 (0.75px)
            // still draws a 1px stroke instead of rounding to 0. A result of exactly 0 stays 0,
            // and negative values go straight to rounding.
            return (if (px > 0f && px < 1f) 1f else px).roundToInt()
        }
}
