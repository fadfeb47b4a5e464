/*
 * Shows the outcome of a quest reward claim in a dialog fragment that is built only from bundle
 * arguments. create stores an optional claim result and an optional error message, and the lazy
 * properties read them back on first use. setupViews sizes and styles the card, icon, message and
 * confirm button in pixels derived from dp through the file-level helpers. It then picks one of
 * three states: failure when an error message is present, a reward list when at least one reward
 * value is non-zero, or a plain success state otherwise. The confirm background tracks the click
 * and dismisses, after which onDismiss runs the callback registered through setOnDismissCallback.
 * Many colors, fonts and backgrounds switch on whether the skin code equals "ph", and some also on
 * the night appearance style.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog

import android.content.DialogInterface
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.res.ResourcesCompat
import androidx.core.os.bundleOf
import androidx.core.view.doOnLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import binding.ViewBindingProperty
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import app.core.AppGlobals
import display.applyFontWeight
import display.getDensity
import ext.coroutineExceptionHandler
import ext.findLifecycleScope
import ext.getColorResource
import ext.getResourceId
import ext.load
import ext.loadDrawable
import ext.setMargins
import ext.setSize
import ext.setTextColorRes
import fragment.BaseBindingDialogFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix
import org.sytavik.wbpalmstar.uex11818.base.databinding.DialogRaldaTroResultBinding
import org.sytavik.wbpalmstar.uex11818.base.databinding.ItemRaldaTroRewardBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestClaimResultData
import util.formatAmount
import util.trackClick
import kotlin.math.roundToInt

/**
 * 任务中心奖励结果对话框
 * 使用XML布局，支持成功和失败两种状态
 */
class RaldaTroResultDialog : BaseBindingDialogFragment<DialogRaldaTroResultBinding>() {

    /**
     * Read lazily from the arguments, so it reflects whatever create stored. It is null when the
     * fragment has no arguments or no result was passed, and then showRewardList ends up in the
     * plain success state.
     */
    private val claimResult: QuestClaimResultData? by lazy {
        @Suppress("DEPRECATION")
        arguments?.getParcelable<QuestClaimResultData>(ARG_CLAIM_RESULT)
    }

    /**
     * Any non-null value, even a blank one, selects the failure state in setupViews. showFailure
     * then replaces a blank value with the default failed string.
     */
    private val errorMessage: String? by lazy {
        arguments?.getString(ARG_ERROR_MESSAGE)
    }

    /**
     * Defaults to a no-op so onDismiss can always call it. It is an ordinary field rather than an
     * argument, so a new instance created by the system starts with the no-op again.
     */
    private var onDismissCallback: () -> Unit = {}

    /**
     * The binding is created lazily by the delegate, which hands the fragment, the binding class
     * and BindingMode.INFLATE to the helper.
     */
    override val binding: DialogRaldaTroResultBinding by ViewBindingProperty {
        ViewBindingHelper.createBinding(
            this,
            DialogRaldaTroResultBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // The base implementation runs first, then the registered callback. This happens for every
        // dismissal the fragment receives, including the one from the confirm button.
        onDismissCallback()
    }
    /**
     * Runs with the binding as receiver, so bare view names are its fields. Every size goes
     * through dpToPx or dpToPxF; for example, at density 3 the 262 dp given to setSize becomes 786
     * px and the 132 dp minimum height becomes 396 px.
     */
    override fun DialogRaldaTroResultBinding.setupViews() {
        viewCard.run {
            setSize(dpToPx(262))
            minimumHeight = dpToPx(132)
        }
        ivResult.run {
            setSize(dpToPx(146), dpToPx(146))
            // A negative bottom margin lets the views below overlap the icon. At density 3, -73 dp
            // gives -219 px, because dpToPx only clamps values between 0 and 1. This margin is set
            // again at the end of setupViews once the state is known.
            setMargins(bottom = dpToPx(-73))
        }
        rvResult.run {
            setMargins(0, dpToPx(12), 0, dpToPx(12))
            // The layout manager is created with only a context, so the list is vertical.
            layoutManager = LinearLayoutManager(requireContext())
        }
        tvResultMessage.run {
            setMargins(top = dpToPx(42))
            // Under the "ph" skin the message uses the bundled app_font. On API 28 and above it
            // gets weight 600, since that is where Typeface.create accepts a numeric weight; older
            // releases fall back to the bold style of the same font.
            if (AppGlobals.getSkinCode() == "ph") {
                setTextColorRes(addAppearanceSuffix("ph_primary_text"))
                val typeface = ResourcesCompat.getFont(context, R.font.app_font)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setTypeface(Typeface.create(
                        typeface, 600, false
                    ))
                } else {
                    setTypeface(
                        typeface,
                        Typeface.BOLD
                    )
                }
            } else {
                // Other skins keep the view's current typeface, read through the typeface
                // property. On releases below API 28, passing null resets the family to the
                // default bold face.
                setTextColorRes("mission_center_primary_text_color")
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setTypeface(Typeface.create(typeface, 600, false))
                } else {
                    setTypeface(null, Typeface.BOLD)
                }
            }
            // The size is passed as raw pixels computed here, so it scales with density but not
            // with the user's font scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxF(12))
        }

        ivConfirmBg.run {
            setSize(height = dpToPx(32))
            setMargins(bottom = dpToPx(20))
            // The shape appearance rounds the view's corners by 16 dp, and the gradient background
            // below uses the same radius so the two outlines match.
            val shapeAppearanceModel = ShapeAppearanceModel
                .builder()
                .setAllCorners(CornerFamily.ROUNDED, dpToPxF(16))
                .build()
            this.shapeAppearanceModel = shapeAppearanceModel
            // Only this background view gets a click listener, and that listener is what dismisses
            // the dialog.
            setOnClickListener {
                dismissOnClick(it)
            }
            background = GradientDrawable().apply {
                orientation = GradientDrawable.Orientation.LEFT_RIGHT// 0度，从左到右渐变
                shape = GradientDrawable.RECTANGLE
                cornerRadius = dpToPxF(16)
                if (AppGlobals.getSkinCode() == "ph") {
                    // getColorResource can return null for a missing color name. The ?: 0 fallback
                    // then turns that gradient stop fully transparent instead of failing.
                    colors = intArrayOf(
                        context.getColorResource(
                            addSkinColorSuffix("mission_center_main_card_border_right")
                        ) ?: 0,
                        context.getColorResource(
                            addSkinColorSuffix("mission_center_main_card_border_left")
                        ) ?: 0
                    )
                } else {
                    // Outside the "ph" skin the button reuses the points mall gradient colors,
                    // looked up with the skin color suffix added.
                    colors = intArrayOf(
                        context.getColorResource(
                            addSkinColorSuffix("points_mall_btn_gradient_left")
                        ) ?: 0,
                        context.getColorResource(
                            addSkinColorSuffix("points_mall_btn_gradient_right")
                        ) ?: 0
                    )
                }
            }
        }

        tvConfirm.run {
            // The confirm label follows the same font rules as the message, but under "ph" on API
            // 28 and above it uses weight 590 instead of 600.
            if (AppGlobals.getSkinCode() == "ph") {
                val typeface = ResourcesCompat.getFont(context, R.font.app_font)
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setTypeface(Typeface.create(
                        typeface, 590, false
                    ))
                } else {
                    setTypeface(
                        typeface,
                        Typeface.BOLD
                    )
                }
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    setTypeface(Typeface.create(typeface, 600, false))
                } else {
                    setTypeface(null, Typeface.BOLD)
                }
            }

            // The 120 dp minimum width keeps short labels at one width, and the 6 dp side padding
            // lets longer labels grow beyond it.
            minimumWidth = dpToPx(120)
            setPadding(dpToPx(6), 0, dpToPx(6), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxF(12))
        }




        // 根据是否有错误信息决定显示逻辑
        if (errorMessage != null) {
            // 失败情况：只显示提示文字，调整底部边距
            ivResult.setMargins(bottom = dpToPx(-73))
            // The icon margin here is -73 dp, while the success path below uses -61 dp.
            showFailure(this)
        } else {
            // 成功情况：显示奖励列表，恢复原有边距
            ivResult.setMargins(bottom = dpToPx(-61))
            // showRewardList may itself fall back to showSuccess when no reward is non-zero.
            showRewardList(this)
        }
    }

    /**
     * 关闭按钮点击事件
     */
    private fun dismissOnClick(view: View) {
        // Records the click and then dismisses, which leads to onDismiss and the registered
        // callback.
        trackClick(view)
        dismiss()
    }

    /**
     * 设置对话框消失时的回调
     */
    fun setOnDismissCallback(callback: () -> Unit) {
        // Replaces any earlier callback, so only the last one set is run.
        onDismissCallback = callback
    }

    /**
     * 显示奖励列表
     */
    private fun showRewardList(binding: DialogRaldaTroResultBinding) {
        // Builds at most four items in a fixed order: award, bonus, voucher, bet token. Each item
        // is added only when its field is non-null and non-zero; for example, awardAmount 0.0 with
        // voucherCount 3 yields a single item reading "X 3".
        val items = mutableListOf<RewardItem>()
        claimResult?.awardAmount?.let { awardAmount ->
            if (awardAmount != 0.0) {
                // The award text is the formatted amount alone, while the bonus text below gets
                // the currency sign in front.
                val formattedAwardAmount = awardAmount.formatAmount(0, false)
                // Each reward kind has its own text, border and background colors, and each color
                // is chosen by the skin code.
                val textColor = if(AppGlobals.getSkinCode() == "ph"){
                    Color.parseColor("#3CB1FF")
                } else {
                    Color.parseColor("#4688F2")
                }
                val borderColor = if(AppGlobals.getSkinCode() == "ph"){
                    Color.parseColor("#3CB1FF")
                } else {
                    Color.parseColor("#99D2FF")
                }
                val bgColor = if(AppGlobals.getSkinCode() == "ph"){
                    Color.parseColor("#333CB1FF")
                } else {
                    Color.parseColor("#E6F4FF")
                }

                // The border color is passed by position, as the fourth argument, borderColorInt.
                items.add(
                    RewardItem(
                        iconName = "ic_unit_award",
                        text = formattedAwardAmount,
                        textColorInt = textColor,
                        borderColor,
                        bgColorInt = bgColor
                    )
                )
            }
        }
        claimResult?.bonusAmount?.let { bonusAmount ->
            if (bonusAmount != 0.0) {
                // The currency sign comes from AppConfigManager and is joined directly to the
                // formatted amount, with no space.
                val formattedBonusAmount = "${AppConfigManager.getCurrencySign()}${bonusAmount.formatAmount(0, false)}"
                val textColor = if(AppGlobals.getSkinCode() == "ph"){
                    Color.parseColor("#6F75FF")
                } else {
                    Color.parseColor("#606BFF")
                }
                val borderColor = if(AppGlobals.getSkinCode() == "ph"){
                    Color.parseColor("#6F75FF")
                } else {
                    Color.parseColor("#ABB1FF")
                }
                val bgColor = if(AppGlobals.getSkinCode() == "ph"){
                    Color.parseColor("#336F75FF")
                } else {
                    Color.parseColor("#F1EFFF")
                }

                items.add(
                    RewardItem(
                        iconName = "ic_unit_bonus",
                        text = formattedBonusAmount,
                        textColorInt =  textColor,
                        borderColor,
                        bgColor
                    )
                )
            }
        }
        claimResult?.voucherCount?.let { voucherCount ->
            if (voucherCount != 0) {
                // Counts are shown as "X " followed by the integer, so 5 becomes "X 5".
                val formattedVoucherCount = "X $voucherCount"
                val textColor = if(AppGlobals.getSkinCode() == "ph"){
                    Color.parseColor("#FFAF4B")
                } else {
                    Color.parseColor("#FF7328")
                }
                val borderColor = if(AppGlobals.getSkinCode() == "ph"){
                    Color.parseColor("#FFAF4B")
                } else {
                    Color.parseColor("#FFB790")
                }
                val bgColor = if(AppGlobals.getSkinCode() == "ph"){
                    Color.parseColor("#33FFAF4B")
                } else {
                    Color.parseColor("#FFF1EA")
                }

                items.add(
                    RewardItem(
                        iconName = "ic_unit_voucher",
                        text = formattedVoucherCount,
                        textColorInt = textColor,
                        borderColor,
                        bgColor
                    )
                )
            }
        }
        // The bet token item keeps the same text and border colors on every skin; only its
        // background depends on the skin code.
        claimResult?.betTokenCount?.let { betTokenCount ->
            if (betTokenCount != 0) {
                val formattedBetTokenCount = "X $betTokenCount"
                val textColor = Color.parseColor("#19D377")
                val borderColor = Color.parseColor("#85ECA9")
                val bgColor = if(AppGlobals.getSkinCode() == "ph"){
                    Color.parseColor("#3385ECA9")
                } else {
                    Color.parseColor("#E6FFEF")
                }
                items.add(
                    RewardItem(
                        iconName = "ic_unit_token",
                        text = formattedBetTokenCount,
                        textColorInt = textColor,
                        borderColor,
                        bgColor
                    )
                )
            }
        }
        // With no non-zero reward, including when claimResult is null, the plain success state is
        // shown instead of an empty list.
        if (items.isEmpty()) {
            showSuccess(binding)
        } else {
            // onGameClicked sets the cover and the rewards message. The list is then shown with
            // the collected items, and the icon switches to the multi-reward image.
            onGameClicked(binding)
            binding.rvResult.apply {
                visibility = View.VISIBLE
                adapter = RewardAdapter(items)
            }
            // This load passes no local fallback resource, whereas the failure icon does.
            binding.ivResult.load(OnlineResourceManager.staticTaskCenter("ic_dialog_multi"))
        }
    }

    /**
     * 显示失败状态
     */
    private fun showFailure(binding: DialogRaldaTroResultBinding) {
        binding.rvResult.visibility = View.GONE
        // Falls back to the local drawable of the same name, looked up by name. That id is null
        // when the fragment has no context.
        binding.ivResult.load(
            url = OnlineResourceManager.staticTaskCenter("ic_dialog_failed"),
            defaultResId = context?.getResourceId("drawable", "ic_dialog_failed")
        )
        val blurView = binding.ivCover
        // The cover is loaded only after the view has been laid out, on the IO dispatcher, in the
        // view's lifecycle scope. If no scope is found, nothing is loaded; errors go to the shared
        // coroutine exception handler.
        blurView.doOnLayout {
            blurView.findLifecycleScope()?.launch(Dispatchers.IO + coroutineExceptionHandler()) {
                val drawable = blurView.context.loadDrawable(
                    OnlineResourceManager.staticTaskCenter("bg_dialog_cover")
                )

                // Back on the main thread, the loaded drawable becomes the image. Under the "ph"
                // skin at night the background becomes a solid rounded rectangle; otherwise the
                // remote failed background is loaded.
                withContext(Dispatchers.Main) {
                    blurView.setImageDrawable(drawable)
                    if (AppGlobals.getSkinCode() == "ph" && AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                        val mDrawable = GradientDrawable()
                        mDrawable.shape = GradientDrawable.RECTANGLE
                        // The 18 dp radius is 54 px at density 3. A missing night color falls back
                        // to 0, which is transparent.
                        mDrawable.cornerRadius = dpToPxF(18)
                        mDrawable.setColor(
                            requireContext().getColorResource(
                                addSkinColorSuffix("ph_blue_tab_bg_night")
                            ) ?: 0
                        )
                        blurView.background = mDrawable
                    } else {
                        blurView.load(
                            url = OnlineResourceManager.staticTaskCenter("bg_dialog_failed"),
                            defaultResId = blurView.context?.getResourceId("drawable", "bg_dialog_failed")
                        )
                    }
                }
            }
        }
        // 使用之前解析的错误信息
        binding.tvResultMessage.text = errorMessage?.takeIf { it.isNotBlank() }
            ?: getString(R.string.mission_center_claim_failed)
    }

    /**
     * 显示成功状态
     */
    private fun showSuccess(binding: DialogRaldaTroResultBinding) {
        // Unlike the other two states, this one sets the cover synchronously and never loads
        // bg_dialog_cover into the image.
        binding.rvResult.visibility = View.GONE
        binding.ivResult.load(OnlineResourceManager.staticTaskCenter("ic_dialog_success"))
        val isPhStyle = AppGlobals.getSkinCode() == "ph"
        val blurView = binding.ivCover
        if (isPhStyle  && AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
            val mDrawable = GradientDrawable()
            mDrawable.shape = GradientDrawable.RECTANGLE
            // 根据设备密度转换圆角半径
            mDrawable.cornerRadius = dpToPxF(18)
            mDrawable.setColor(
                requireContext().getColorResource(addSkinColorSuffix("ph_blue_tab_bg_night"))?:0
            )
            blurView.background = mDrawable
        } else {
            blurView.load(OnlineResourceManager.staticTaskCenter("bg_dialog_success"))
        }
        binding.tvResultMessage.setText(R.string.mission_center_claim_success)
        // The message moves down to 76 dp, replacing the 42 dp set in setupViews; that is 228 px
        // at density 3.
        binding.tvResultMessage.setMargins(top = dpToPx(76))
    }

    /**
     * 显示带奖励列表的成功状态
     */
    private fun onGameClicked(binding: DialogRaldaTroResultBinding) {
        // Follows the same deferred cover loading as showFailure, but loads bg_dialog_common
        // without a local fallback.
        val blurView = binding.ivCover
        blurView.doOnLayout {
            blurView.findLifecycleScope()?.launch(Dispatchers.IO + coroutineExceptionHandler()) {
                val drawable = blurView.context.loadDrawable(
                    OnlineResourceManager.staticTaskCenter("bg_dialog_cover")
                )

                withContext(Dispatchers.Main) {
                    blurView.setImageDrawable(drawable)
                    if (AppGlobals.getSkinCode() == "ph" && AppGlobals.getAppearanceStyle() == AppearanceStyle.NIGHT) {
                        val mDrawable = GradientDrawable()
                        mDrawable.shape = GradientDrawable.RECTANGLE
                        mDrawable.cornerRadius = dpToPxF(18)
                        mDrawable.setColor(
                            requireContext().getColorResource(
                                addSkinColorSuffix("ph_blue_tab_bg_night")
                            ) ?: 0
                        )
                        blurView.background = mDrawable
                    } else {
                        blurView.load(OnlineResourceManager.staticTaskCenter("bg_dialog_common"))
                    }
                }
            }
        }
        binding.tvResultMessage.setText(R.string.mission_center_claim_rewards)
    }

    companion object {
        private const val ARG_CLAIM_RESULT = "key_claim_result"
        private const val ARG_ERROR_MESSAGE = "key_error_message"
        /**
         * 创建结果对话框
         */
        fun create(
            claimResult: QuestClaimResultData? = null,
            errorMessage: String? = null
        ): RaldaTroResultDialog = RaldaTroResultDialog().apply {
            // Both keys are stored even when their values are null. A dialog created with no
            // arguments therefore takes the success path and, having no rewards, shows the plain
            // success state.
            arguments = bundleOf(
                ARG_CLAIM_RESULT to claimResult,
                ARG_ERROR_MESSAGE to errorMessage

            )
        }
    }

    /**
     * 奖励项数据类
     */
    private data class RewardItem(
        val iconName: String,
        val text: String,
        val textColorInt: Int,
        val borderColorInt: Int,
        val bgColorInt: Int
    )
    /**
     * RecyclerView适配器
     */
    private inner class RewardAdapter(
        private val items: List<RewardItem>
    ) : RecyclerView.Adapter<RewardAdapter.RewardViewHolder>() {

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RewardViewHolder {
            // The item view is inflated without attaching it to the parent, because RecyclerView
            // adds it itself.
            val binding = ItemRaldaTroRewardBinding.inflate(
                LayoutInflater.from(parent.context), parent, false
            )
            return RewardViewHolder(binding)
        }

        override fun onBindViewHolder(holder: RewardViewHolder, position: Int) {
            // The position is passed along so bind can hide the divider on the last row.
            holder.bind(items[position], position)
        }

        override fun getItemCount(): Int = items.size

        inner class RewardViewHolder(
            val binding: ItemRaldaTroRewardBinding
        ) : RecyclerView.ViewHolder(binding.root) {

            /**
             * Sizes and the dashed divider do not depend on the item, so they are set once per
             * holder; bind only changes the icon, text and colors.
             */
            init {
                binding.ivIcon.setSize(dpToPx(24), dpToPx(24))
                binding.tvReward.run {
                    setSize(height = dpToPx(20))
                    applyFontWeight(500)
                    setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxF(13))
                    setPadding(dpToPx(8), 0, dpToPx(8), 0)
                }
                binding.spDivider.setSize(height = dpToPx(16))
                binding.viewDashLine.run {
                    setSize(height = dpToPx(1))
                    // 虚线分隔线
                    val mDrawable = GradientDrawable()
                    mDrawable.shape = GradientDrawable.LINE
                    // Uses the Double overload, which never yields less than 1 px for positive
                    // input. At density 1, 0.6 px becomes 1 px; at density 3, 1.8 px rounds to 2.
                    val strokeWidth = dpToPx(0.6)
                    val lineColor = if (AppGlobals.getSkinCode() == "ph") {
                        context.getColorResource(addAppearanceSuffix("ph_divider")) ?: 0
                    } else {
                        Color.parseColor("#D8E0ED")
                    }
                    // The stroke draws dashes 6 dp long with 4 dp gaps between them.
                    mDrawable.setStroke(strokeWidth, lineColor, dpToPxF(6), dpToPxF(4))
                    background = mDrawable
                }
            }

            fun bind(item: RewardItem, position: Int) {
                binding.ivIcon.load(OnlineResourceManager.staticTaskCenter(item.iconName))
                binding.tvReward.apply {
                    text = item.text
                    setTextColor(item.textColorInt)
                    val mDrawable = GradientDrawable()
                    mDrawable.shape = GradientDrawable.RECTANGLE
                    // 根据设备密度转换圆角半径，实现胶囊形状
                    mDrawable.cornerRadius = dpToPxF(20)
                    // The 0.6 dp border goes through the same rounding, so it is at least 1 px
                    // wide.
                    mDrawable.setStroke(dpToPx(0.6), item.borderColorInt)
                    mDrawable.setColor(item.bgColorInt)
                    background = mDrawable
                }
                // 最后一个item隐藏分隔线
                binding.groupDivider.visibility = if (position >= items.size - 1)
                    // The test is true only for the last row, so dividers sit between rows; a
                    // single item shows no divider.
                    View.GONE else View.VISIBLE
            }
        }
    }
}

/**
 * dp 转为整数像素，大于 0 且不足 1 像素时取 1 像素
 */
private fun dpToPx(dp: Int): Int {
    // Negative values are rounded without clamping: -73 dp at density 2.625 gives -191.625, which
    // becomes -192. Zero stays 0, and 1 dp at density 0.75 becomes 1.
    val px = dp * getDensity()
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}

/**
 * dp 转为整数像素，大于 0 且不足 1 像素时取 1 像素
 */
private fun dpToPx(dp: Double): Int {
    // Handles fractional dp such as 0.6. At density 1.5 the 0.9 px is lifted to 1, and at density
    // 2.75 the 1.65 px rounds to 2.
    val px = getDensity() * dp
    return (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt()
}

/**
 * dp 转为浮点像素
 */
private fun dpToPxF(dp: Int): Float = dp * getDensity()
