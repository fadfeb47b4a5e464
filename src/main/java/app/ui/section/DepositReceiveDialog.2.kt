/*
 * Shows a non-cancelable dialog listing a deposit's unclaimed entries, their total unclaimed money
 * and a live-updating receive time, then requests a claim load for the current date on confirm.
 * The deposit data travels as JSON in the fragment arguments and is parsed lazily, and bindViews
 * sizes and themes the views before bindTexts fills them. The nested ItemAdapter copies and sorts
 * the entries and themes each row once when its holder is created. Timestamps everywhere go
 * through the formatTimestamp extension, and the file-private dpInt and dpFloat helpers turn dp
 * into raw pixels for every margin and text size.
 */
package app.ui.section

import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.os.bundleOf
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.DialogYuebaoReceiveBinding
import app.binding.ItemDepositReceiveBinding
import app.chat.DensityUtils
import app.coroutine.delayedFlow
import app.coroutine.getColorByName
import app.coroutine.launch
import app.coroutine.load
import app.coroutine.margin
import app.coroutine.resetColorResource
import app.coroutine.setBackgroundDrawableRes
import app.coroutine.setLayoutHeight
import app.coroutine.setLayoutSize
import app.core.AppContext
import app.ui.section.BottomSpacingDecoration
import app.ui.section.UnClaimedTimeComparator
import app.util.ClickTracker
import app.util.formatAmount
import app.viewmodel.AppViewModelFactory
import app.viewmodel.YuebaoViewModel
import by.kirich1409.viewbindingdelegate.CreateMethod
import fragment.BaseBindingDialogFragment
import px.viewBinding
import px.viewModel
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import util.GsonParser
import kotlin.math.roundToInt

/**
 * The constructor parameter is used only by init to write the arguments; every later read goes
 * through the lazy depositInfo property, which parses those arguments back.
 */
class DepositReceiveDialog(depositInfo: YuebaoDepositInfoData.Data? = null) :
    BaseBindingDialogFragment<DialogYuebaoReceiveBinding>() {

    // Kept in the arguments as JSON, so a dialog that the system re-creates shows the same deposit
    private val depositInfo by lazy {
        // Parsed on first access, so this needs arguments to be set, which init does before any
        // view is bound.
        GsonParser.fromJson(requireArguments().getString("depositInfo"), YuebaoDepositInfoData.Data::class.java)
    }

    override val binding by viewBinding<DialogYuebaoReceiveBinding>(CreateMethod.INFLATE)

    /**
     * Its loadClaimed is the only call the dialog makes to load data, and it is made from the
     * confirm button.
     */
    private val yuebaoViewModel by viewModel<YuebaoViewModel>(AppViewModelFactory.getInstance())

    /**
     * Created once per dialog instance, so the list survives view rebinding while the fragment
     * object lives.
     */
    private val adapter: ItemAdapter = ItemAdapter()

    init {
        // With cancel disabled, back presses and outside touches do not close the dialog; only the
        // cancel, confirm and close handlers call dismiss.
        setCancelable(false)
        // If no deposit is passed, the key still exists but its value is null.
        arguments = bundleOf("depositInfo" to depositInfo?.let { GsonParser.toJson(it, YuebaoDepositInfoData.Data::class.java) })
    }

    override fun DialogYuebaoReceiveBinding.bindViews() {
        // Sizes are set before the theme, and both run before the adapter and texts are attached,
        // so rows and labels appear with their final dimensions.
        applyLayoutSizes(this)
        applyTheme(this)

        rvItems.adapter = adapter

        binding.btnCancel.setOnClickListener {
            ClickTracker.track(it)
            dismiss()
        }

        binding.btnConfirm.setOnClickListener {
            ClickTracker.track(it)
            // Subtracts the offset from UserDataManager from the device clock; the same adjustment
            // feeds the ticking receive time, so the claimed date and the shown time come from one
            // clock.
            val currentTimeMs = System.currentTimeMillis() - UserDataManager.getDiffTime()
            // The adjusted time has more than 10 digits as a millisecond string, so
            // formatTimestamp reads it as milliseconds and yields only the date part in the
            // configured timezone.
            yuebaoViewModel.loadClaimed(
                currentTimeMs.toString().formatTimestamp("yyyy-MM-dd")
            )
            // The dialog closes right after starting the load and does not wait for its result.
            dismiss()
        }

        ivClose.setOnClickListener {
            ClickTracker.track(it)
            dismiss()
        }

        bindTexts()
    }

    private fun applyTheme(binding: DialogYuebaoReceiveBinding) {
        // Only the exact string "ph" picks the first branch; any other theme, including null, uses
        // the fixed colors of the else branch.
        val isPh = AppContext.getCountryTheme() == "ph"
        if (isPh) {
            // 菲律宾主题
            binding.clLayout.background = GradientDrawable().apply {
                cornerRadius = 12.dpFloat
                // If the fragment has no context or the color lookup yields null, the color falls
                // back to 0, which as an ARGB int is fully transparent.
                setColor(this@DepositReceiveDialog.context?.let {
                    val colorName = addAppearanceSuffix("ph_card_dialog_bg")
                    // The appearance suffix goes on first and the skin suffix is added only in
                    // NIGHT style, so in other styles the name keeps only the appearance suffix.
                    it.getColorByName(
                        if (AppContext.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                            colorName.addSkinColorSuffix()
                        } else {
                            colorName
                        }
                    )
                } ?: 0)
            }
            binding.tvDialogTitle.resetColorResource(
                addAppearanceSuffix("ph_primary_text")
            )
            binding.tvReceiveTimeLabel.resetColorResource(
                addAppearanceSuffix("ph_secondary_text")
            )
            binding.tvReceiveTimeValue.resetColorResource(
                addAppearanceSuffix("ph_primary_text")
            )
            // Unlike the card color, this drawable name always gets the skin suffix, whatever the
            // appearance style.
            binding.clTotalInterest.setBackgroundDrawableRes(
                addAppearanceSuffix("yuebao_shape_total_interest_bg")
                    .addSkinColorSuffix()
            )
            binding.tvTotalInterestLabel.resetColorResource(
                addAppearanceSuffix("ph_primary_text")
            )
            binding.tvTotalInterestValue.resetColorResource(
                addAppearanceSuffix("ph_primary_text")
            )
            binding.btnCancel.apply {
                resetColorResource(
                    addAppearanceSuffix("ph_tertiary_text")
                )
                // Kept in a local because inside the GradientDrawable apply block the drawable is
                // the receiver, and the view's context is captured here for the color lookup.
                val buttonContext = context
                background = GradientDrawable().apply {
                    cornerRadius = 4.dpFloat
                    setColor(
                        buttonContext?.getColorByName(
                            addAppearanceSuffix("ph_all_service_selected_bg")
                        ) ?: 0
                    )
                }
            }
            binding.btnConfirm.apply {
                setTextColor(Color.WHITE)
                val buttonContext = context
                background = GradientDrawable().apply {
                    cornerRadius = 4.dpFloat
                    // A null lookup result gives color 0, leaving the confirm button background
                    // transparent.
                    setColor(
                        buttonContext.getColorByName(
                            addAppearanceSuffix("ph_theme_skin_design_3")
                                .addSkinColorSuffix()
                        ) ?: 0
                    )
                }
            }
        } else {
            // 原有主题样式
            binding.clLayout.setBackgroundResource(R.drawable.shape_yuebao_dialog_bg)
            binding.tvDialogTitle.setTextColor(Color.parseColor("#333333"))
            binding.tvReceiveTimeLabel.setTextColor(Color.parseColor("#6E747B"))
            binding.tvReceiveTimeValue.setTextColor(Color.parseColor("#373D4D"))
            binding.clTotalInterest.setBackgroundResource(R.drawable.shape_total_interest_bg)
            binding.tvTotalInterestLabel.setTextColor(Color.parseColor("#373D4D"))
            binding.tvTotalInterestValue.setTextColor(Color.parseColor("#373D4D"))
            binding.btnCancel.apply {
                setTextColor(Color.parseColor("#373D4D"))
                background = GradientDrawable().apply {
                    cornerRadius = 4.dpFloat
                    setColor(Color.parseColor("#F6F6FA"))
                    // 1.dpInt is clamped to at least 1 px, so the stroke stays visible even at
                    // densities below 1.
                    setStroke(1.dpInt, Color.parseColor("#ECECEC"))
                }
            }
            binding.btnConfirm.apply {
                setTextColor(Color.WHITE)
                val buttonContext = context
                background = GradientDrawable().apply {
                    cornerRadius = 4.dpFloat
                    setColor(
                        buttonContext.getColorByName(
                            addAppearanceSuffix("points_mall_primary_blue_color")
                                .addSkinColorSuffix()
                        ) ?: 0
                    )
                }
            }
        }

        // 关闭按钮-更改icon
        binding.ivClose.load(OnlineResourceManager.staticImgUrl("ic_close", "png"))
    }

    private fun bindTexts() {
        binding.tvTotalInterestLabel.text =
            getString(R.string.total_interest) + "(${AppConfigManager.getCurrency()})"
        binding.tvTotalInterestValue.text =
            depositInfo?.unclaimedMoney.formatAmount(showSymbol = false)

        // A missing list becomes an empty list, so the adapter shows no rows instead of failing.
        adapter.setItems(depositInfo?.unclaimedList ?: arrayListOf())

        // The flow is collected in the scope of this outer launch, so the ticking stops when that
        // scope is cancelled.
        launch(Dispatchers.Main) {
            delayedFlow(1000L) {
                // 每秒刷新领取时间
                val currentTimeMs = System.currentTimeMillis() - UserDataManager.getDiffTime()
                // Uses the default pattern, which includes hours, minutes and seconds, unlike the
                // date-only string sent on confirm.
                binding.tvReceiveTimeValue.text = currentTimeMs.toString().formatTimestamp()
            }
                .flowOn(Dispatchers.Main)
                .launchIn(this)
        }
    }

    /**
     * Defined inside the dialog so the inner adapter's rows can call it as well; the pattern and
     * zone defaults are worked out again on every call from the current country theme and
     * configured timezone.
     */
    fun String.formatTimestamp(
        format: String = if (AppContext.getCountryTheme() == "vi") {
            "(HH:mm:ss) dd/MM/yyyy"
        } else {
            "yyyy/MM/dd (HH:mm:ss)"
        },
        zoneId: ZoneId = ZoneId.of(AppConfigManager.timezone())
    ): String {
        val timestamp = toLongOrNull()
        // Non-numeric text, an empty string and 0 all skip formatting and return "N/A".
        if (timestamp != null && timestamp != 0L) {
            // 超过 10 位按毫秒处理，否则按秒处理
            val instant = if (timestamp.toString().length > 10) {
                Instant.ofEpochMilli(timestamp)
            } else {
                Instant.ofEpochSecond(timestamp)
            }
            val formatter = DateTimeFormatter.ofPattern(format, Locale.getDefault())
            // Converts to local wall-clock time in the given zone before formatting, so the same
            // instant shows differently across timezones.
            return LocalDateTime.ofInstant(instant, zoneId).format(formatter)
        }
        return "N/A"
    }

    private fun applyLayoutSizes(binding: DialogYuebaoReceiveBinding) {
        // All sizes here are in pixels computed from DensityUtils.density(), and text sizes are
        // passed as COMPLEX_UNIT_PX so they follow that density value directly.
        binding.clLayout.margin(left = 24.dpInt, right = 24.dpInt)

        binding.tvDialogTitle.apply {
            margin(top = 14.dpInt)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 16.dpFloat)
        }

        binding.rvItems.apply {
            margin(12.dpInt, 16.dpInt, 12.dpInt)
            // The guard keeps a single decoration if this runs again on the same RecyclerView;
            // otherwise each run would add another 8 dp gap per row.
            if (itemDecorationCount == 0) {
                addItemDecoration(BottomSpacingDecoration())
            }

            ((layoutParams as ConstraintLayout.LayoutParams)).matchConstraintMaxHeight = 254.dpInt
        }

        binding.tvReceiveTimeLabel.apply {
            margin(24.dpInt, 12.dpInt)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)
        }

        binding.tvReceiveTimeValue.apply {
            margin(right = 24.dpInt)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)
        }

        binding.clTotalInterest.apply {
            setLayoutHeight(60.dpInt)
            margin(12.dpInt, 12.dpInt, 12.dpInt)
            setPadding(
                12.dpInt, 0, 12.dpInt, 0
            )
        }

        binding.tvTotalInterestLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)

        binding.tvTotalInterestValue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20.dpFloat)

        binding.btnCancel.apply {
            // TextView.setHeight sets an exact pixel height, overriding wrap_content for the
            // button.
            setHeight(40.dpInt)
            margin(12.dpInt, 15.dpInt, 8.dpInt, 20.dpInt)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpFloat)
        }

        binding.btnConfirm.apply {
            setHeight(40.dpInt)
            margin(right = 12.dpInt)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpFloat)
        }

        binding.ivClose.apply {
            setLayoutSize(32.dpInt, 32.dpInt)
            margin(top = 24.dpInt)
        }
    }

    /**
     * Inner so its holders can use the dialog's getString and formatTimestamp; it owns its items
     * list and fills it only through setItems.
     */
    inner class ItemAdapter : RecyclerView.Adapter<ItemAdapter.ViewHolder>() {
        val items = mutableListOf<YuebaoDepositInfoData.UnClaimed>()

        inner class ViewHolder(val binding: ItemDepositReceiveBinding) :
            RecyclerView.ViewHolder(binding.root) {
            // Layout, theme and labels do not depend on the bound entry, so they run once per
            // created holder rather than on each bind.
            init {
                applyItemLayout(binding)
                applyItemTheme(binding)

                binding.tvPrincipalLabel.text =
                    getString(R.string.principal) + "(${AppConfigManager.getCurrency()})"
                binding.tvInterestLabel.text =
                    getString(R.string.interest) + "(${AppConfigManager.getCurrency()})"
            }

            fun applyItemLayout(binding: ItemDepositReceiveBinding) {
                binding.root.apply {
                    setLayoutHeight(90.dpInt)
                    setPadding(
                        12.dpInt,
                        10.dpInt,
                        12.dpInt,
                        10.dpInt
                    )
                }

                binding.tvPrincipalLabel.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)
                }

                binding.tvInterestLabel.apply {
                    margin(top = 8.dpInt)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)
                }

                binding.tvTimeLabel.apply {
                    margin(top = 8.dpInt)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)
                }

                binding.tvPrincipalValue.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)
                }

                binding.tvInterestValue.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)
                }

                binding.tvTimeValue.apply {
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dpFloat)
                }
            }

            // Only the three value fields change between entries; a null interestTime leaves the
            // time text empty rather than "N/A".
            fun bindUnClaimed(unClaimed: YuebaoDepositInfoData.UnClaimed) {
                binding.apply {
                    tvPrincipalValue.text =
                        unClaimed.capital.formatAmount(showSymbol = false)
                    tvInterestValue.text =
                        unClaimed.interest.formatAmount(showSymbol = false)
                    tvTimeValue.text = unClaimed.interestTime?.formatTimestamp()
                }
            }

            fun applyItemTheme(binding: ItemDepositReceiveBinding) {
                val isPh = AppContext.getCountryTheme() == "ph"
                // Reads the theme when each holder is created, so rows match the dialog only if
                // the theme is unchanged since bindViews.
                if (isPh) {
                    binding.root.background = GradientDrawable().apply {
                        cornerRadius = 4.dpFloat
                        // Same fallback as the dialog card: no context or a null lookup gives
                        // transparent color 0.
                        setColor(this@DepositReceiveDialog.context?.let {
                            val colorName = addAppearanceSuffix("ph_blue_card_3_bg")
                            it.getColorByName(
                                if (AppContext.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                                    colorName.addSkinColorSuffix()
                                } else {
                                    colorName
                                }
                            )
                        } ?: 0)
                    }
                    binding.tvPrincipalLabel.resetColorResource(
                        addAppearanceSuffix("ph_secondary_text")
                    )
                    binding.tvInterestLabel.resetColorResource(
                        addAppearanceSuffix("ph_secondary_text")
                    )
                    binding.tvTimeLabel.resetColorResource(
                        addAppearanceSuffix("ph_secondary_text")
                    )
                    binding.tvPrincipalValue.resetColorResource(
                        addAppearanceSuffix("ph_primary_text")
                    )
                    binding.tvTimeValue.resetColorResource(
                        addAppearanceSuffix("ph_primary_text")
                    )
                } else {
                    binding.root.setBackgroundResource(R.drawable.shape_deposit_receive_item_bg)
                    binding.tvPrincipalLabel.setTextColor(Color.parseColor("#6E747B"))
                    binding.tvInterestLabel.setTextColor(Color.parseColor("#6E747B"))
                    binding.tvTimeLabel.setTextColor(Color.parseColor("#6E747B"))
                    binding.tvPrincipalValue.setTextColor(Color.parseColor("#373D4D"))
                    binding.tvTimeValue.setTextColor(Color.parseColor("#373D4D"))
                }
            }
        }

        fun setItems(items: ArrayList<YuebaoDepositInfoData.UnClaimed>) {
            // Copies into the adapter's own list, so sorting never reorders the caller's list.
            this.items.clear()
            this.items.addAll(items)
            // Lists of zero or one entry are already in order, so the comparator runs only when
            // there are at least two entries.
            if (this.items.count() > 1) {
                this.items.sortWith(UnClaimedTimeComparator())
            }
            // Rebinds every row, since the whole list may have changed and been reordered.
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(
            parent: ViewGroup,
            viewType: Int
        ): ViewHolder {
            val binding = ItemDepositReceiveBinding.inflate(
                android.view.LayoutInflater.from(parent.context),
                parent,
                false
            )
            return ViewHolder(binding)
        }

        /**
         * Counts the adapter's sorted copy, which onBindViewHolder indexes by position.
         */
        override fun getItemCount(): Int = items.count()

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            holder.bindUnClaimed(items[position])
        }
    }
}

/** dp 转 px（取整，0~1 之间的值按 1 处理） */
private val Number.dpInt: Int
    get() {
        // Multiplies dp by the display density, e.g. 24 dp at density 2.0 gives 48 px.
        val px = DensityUtils.density() * toFloat()
        // Values strictly between 0 and 1 px become 1, so a small non-zero size never rounds to 0;
        // for example 1 dp at density 0.75 gives 0.75 and then 1, while 0 and negative values are
        // only rounded.
        return (if (px > 0f && px < 1f) 1f else px).roundToInt()
    }

/** dp 转 px（浮点） */
private val Number.dpFloat: Float
    get() = DensityUtils.density() * toFloat()

/**
 * Adds an 8 dp gap under every row except the last, so the list ends flush with its bottom edge.
 */
class BottomSpacingDecoration : RecyclerView.ItemDecoration() {
    override fun getItemOffsets(
        outRect: Rect,
        view: View,
        parent: RecyclerView,
        state: RecyclerView.State
    ) {
        super.getItemOffsets(outRect, view, parent, state)
        // Returns RecyclerView.NO_POSITION (-1) for a view not yet bound to an adapter position;
        // that view gets the 8 dp gap unless itemCount is 0.
        val position = parent.getChildAdapterPosition(view)
        val itemCount = parent.adapter?.itemCount
        // With no adapter, itemCount is null and every row gets the gap; with 3 items, position 2
        // gets 0 and positions 0 and 1 get 8 dp.
        outRect.bottom = if (itemCount != null && position == itemCount - 1) 0 else dpToPx<Int>(8f)
    }
}

/**
 * Used only by ItemAdapter.setItems; the stable MutableList sort keeps entries with equal times in
 * their incoming order.
 */
class UnClaimedTimeComparator : Comparator<YuebaoDepositInfoData.UnClaimed> {
    override fun compare(
        o1: YuebaoDepositInfoData.UnClaimed,
        o2: YuebaoDepositInfoData.UnClaimed
    ): Int {
        // compareValues sorts a null interestTime before any non-null one, and non-null values
        // sort in ascending order by their own comparison.
        return compareValues(o1.interestTime, o2.interestTime)
    }
}
