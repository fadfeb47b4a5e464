/*
 * Shows the user's VIP level, their growth progress toward the next level, and the privileges of
 * each level. onCreate inflates the binding and sets it as the content view. It then sizes every
 * view from design units through scaledPx, wires the click handlers and fills the header. Level
 * and progress binding waits for the first layout pass, because the progress bubble is placed from
 * measured widths. The lazy properties build on each other: privilegeList feeds maxVipLevel, which
 * caps currentVipLevel. A tap in the level strip scrolls it and rebuilds the privilege rows for
 * that index. An info popup opens from its icon and closes on any touch outside it, through
 * dispatchTouchEvent.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.Color
import android.graphics.Rect
import android.graphics.drawable.InsetDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.style.ForegroundColorSpan
import android.util.DisplayMetrics
import android.util.TypedValue
import android.view.MotionEvent
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView

import app.base2.RedEnvelopeRainActivity

import app.core.AppGlobals

import decoration.LinearDividerDecoration

import delegate.ActivityBindingDelegate

import app.chat.scaleFactor

import extensions.load
import app.coroutine.setImageRes
import extensions.setMargins
import views.setSize

import format.asDisplayCurrency
import format.asDisplayPercentage

import kotlin.math.roundToInt
import kotlin.math.roundToLong

import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipPrivilege
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityVipBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.VipDiscountDetailData
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.vip_details.VipDetailActivity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip.vip_receive_rewards.VipReceiveRewardsActivity

import res.R

import app.vip.VipDiscountAdapter
import app.vip.VipPrivilegeAdapter
import app.vip.dispatchRangeBlock
import app.vip.formatCount
import app.vip.isRelegationEnabled

/**
 * Scales a design size by the screen factor and converts it to the requested number type.
 * Positive values below one pixel are rounded up to one pixel for integral types.
 */
private inline fun <reified T : Number> Float.scaledPx(): T {
    // Design value times the screen factor. For example, 0.5 at factor 1.5 gives 0.75, which an
    // Int result lifts to 1 instead of rounding. Negative values are never lifted, so -0.3 rounds
    // to 0.
    val value = scaleFactor() * this
    // T is reified, so the branch is picked by the requested type at each call site. Any type
    // other than Float, Double, Int or Long throws IllegalStateException.
    return when (T::class) {
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
        Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Double twin of the Float version, used for half-unit design values such as 0.5 and 10.5.
 * Integral results get the same one-pixel floor for positive sub-pixel values.
 */
private inline fun <reified T : Number> Double.scaledPx(): T {
    val value = scaleFactor() * this
    return when (T::class) {
        Float::class -> value.toFloat() as T
        Double::class -> value as T
        Int::class -> (if (value > 0.0 && value < 1.0) 1.0 else value).roundToInt() as T
        Long::class -> (if (value > 0.0 && value < 1.0) 1.0 else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * The status bar colour is set through updateStatusBarSkin, an override of the base activity.
 * Everything else on the screen is driven from onCreate and from click and touch callbacks.
 */
class VipActivity : RedEnvelopeRainActivity() {

    val binding: ActivityVipBinding by ActivityBindingDelegate {
        ActivityVipBinding.inflate(layoutInflater)
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding root must become the content view before any step below reads view state
        // such as isLaidOut or measured widths.
        setContentView(binding.root)
        binding.run {
            // setupViews runs first so the layout listener is registered before applyDimensions
            // changes sizes. When the listener later fires, the bar widths already reflect the
            // scaled margins.
            setupViews()
            applyDimensions()
            bindClickListeners()
            bindHeaderInfo()
        }
    }

    /**
     * The level comes from vipData, with null read as 0, and is capped at the highest listed
     * level. For example, a server level of 55 with a top vipId of 50 shows 50. It is computed
     * once, so later changes to vipData are not picked up while this activity lives.
     */
    val currentVipLevel: Long by lazy {
        val level = UserDataManager.vipData?.vipLevel?.toLong() ?: 0L
        level.coerceAtMost(maxVipLevel)
    }

    /**
     * Each adapter position is an index into privilegeList. A tap scrolls that item to the centre
     * with animation and rebuilds the privilege rows for that level.
     */
    val levelAdapter: VipPrivilegeAdapter by lazy {
        VipPrivilegeAdapter(privilegeList) { position ->
            scrollToLevel(binding.rvVipLevel, position, true)
            bindLevelDetail(position)
        }
    }
    /**
     * Holds the five privilege rows that bindLevelDetail rebuilds on each selection.
     */
    val discountAdapter by lazy {
        VipDiscountAdapter()
    }
    /**
     * The list is sorted ascending, so the last entry holds the highest vipId. An empty list gives
     * 0, which also forces currentVipLevel to 0.
     */
    val maxVipLevel: Long by lazy {
        privilegeList.lastOrNull()?.vipId?.toLong() ?: 0
    }
    /**
     * Drops level "0" and any entry whose status is not "1", then sorts numerically, so ids 2, 10,
     * 1 order as 1, 2, 10. A non-numeric vipId makes toLong throw. bindLevels maps level n to
     * index n - 1, which matches this list when the ids run 1, 2, 3 without gaps.
     */
    val privilegeList: List<VipPrivilege> by lazy {
        val list = UserDataManager.vipData?.vipPrivilegeList ?: emptyList()
        list.filterNot {
            it.vipId == "0" || it.status != "1"
        }.sortedBy { it.vipId.toLong() }
    }

    fun ActivityVipBinding.bindHeaderInfo() {
        tvGrowthDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11f.scaledPx<Float>())
        // Valid bet and growth are formatted with trailing zeros kept, and each falls back to 0
        // when vipData is null.
        tvGrowthDescription.text = getString(
            R.string.vip_valid_bet_growth,
            (UserDataManager.vipData?.validBet ?: 0).toString().asDisplayCurrency(trimZeros = false),
            (UserDataManager.vipData?.growth ?: 0).toString().asDisplayCurrency(trimZeros = false)
        )
        // The relegation line is sized only when the feature is on, because otherwise it stays
        // hidden.
        tvRelegationText.isVisible = isRelegationEnabled()
        if (isRelegationEnabled()) {
            tvRelegationText.setMargins(top = 2f.scaledPx<Int>())
            tvRelegationText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11f.scaledPx<Float>())
        }
        ivVipCardArrow.setSize(14f.scaledPx<Int>(), 7f.scaledPx<Int>())
        val infoPadding = 8f.scaledPx<Int>()
        rlVipCardInfo.setPadding(infoPadding, infoPadding, infoPadding, infoPadding)
        // The popup group starts hidden. showRelegationInfo shows it, and dispatchTouchEvent or
        // hideVipCardInfo hides it again.
        groupVipCardInfo.visibility = View.GONE
    }

    override fun updateStatusBarSkin() {
        window.statusBarColor = ContextCompat.getColor(this, R.color.vip_status_bar)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // Light appearance asks the system for dark status bar icons over the light bar colour.
        controller.isAppearanceLightStatusBars = true
    }

    /**
     * Every size, margin and padding is a design value times the screen factor, in pixels. Text
     * sizes use COMPLEX_UNIT_PX, so the user's font scale is not applied on top.
     */
    fun ActivityVipBinding.applyDimensions() {
        tvVipTitle.setSize(height = 44f.scaledPx<Int>())
        tvVipTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.scaledPx<Float>())
        ivBack.setPadding(18f.scaledPx<Int>(), 0, 18f.scaledPx<Int>(), 0)

        ivAvatar.setSize(60f.scaledPx<Int>(), 60f.scaledPx<Int>())
        ivAvatar.setMargins(left = 28f.scaledPx<Int>())
        ivVipLevelTag.setSize(48f.scaledPx<Int>(), 16f.scaledPx<Int>())
        ivVipLevelTag.setMargins(top = 50f.scaledPx<Int>())

        tvVipLevelTag.setMargins(right = 6f.scaledPx<Int>())
        // The "cn" theme uses a larger tag font, 11 units against 7.
        tvVipLevelTag.setTextSize(
            TypedValue.COMPLEX_UNIT_PX,
            (if (AppGlobals.countryTheme == "cn") 11f else 7f).scaledPx<Float>()
        )

        tvNickname.setMargins(left = 13f.scaledPx<Int>())
        tvNickname.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f.scaledPx<Float>())
        tvNickname.updateLayoutParams<ConstraintLayout.LayoutParams> {
            // Caps the nickname's width when its width is resolved from constraints.
            matchConstraintMaxWidth = 229f.scaledPx<Int>()
        }
        viewUserIdentityContainer.setMargins(left = 4f.scaledPx<Int>())

        ivVipCardBg.setMargins(12f.scaledPx<Int>(), 13f.scaledPx<Int>(), 12f.scaledPx<Int>())
        ivVipCardMedal.setSize(60f.scaledPx<Int>(), 60f.scaledPx<Int>())
        // Negative margins pull the medal upward. They keep their sign after scaling: -2 at factor
        // 0.3 gives -0.6, which rounds to -1.
        ivVipCardMedal.setMargins(top = (-4f).scaledPx<Int>())
        tvVipCardLevelTitle.setMargins(4f.scaledPx<Int>(), 16f.scaledPx<Int>())
        tvVipCardLevelTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f.scaledPx<Float>())
        tvVipCardLevel.setMargins(left = 4f.scaledPx<Int>())
        tvVipCardLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 20f.scaledPx<Float>())
        ivVipCardCurrentLevel.setSize(44f.scaledPx<Int>(), 44f.scaledPx<Int>())
        ivVipCardCurrentLevel.setMargins(8f.scaledPx<Int>(), 55f.scaledPx<Int>())
        ivVipCardCurrentLevelIcon.setSize(16f.scaledPx<Int>(), 16f.scaledPx<Int>())
        ivVipCardCurrentLevelIcon.setMargins(left = (-2f).scaledPx<Int>())
        tvVipCardCurrentLevel.setMargins(left = (-2f).scaledPx<Int>(), bottom = (-1f).scaledPx<Int>())
        tvVipCardCurrentLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11f.scaledPx<Float>())
        ivVipCardNextLevel.setSize(44f.scaledPx<Int>(), 44f.scaledPx<Int>())
        ivVipCardNextLevel.setMargins(right = 8f.scaledPx<Int>())
        ivVipCardNextLevelIcon.setSize(16f.scaledPx<Int>(), 16f.scaledPx<Int>())
        ivVipCardNextLevelIcon.setMargins(left = (-2f).scaledPx<Int>())
        tvVipCardNextLevel.setMargins(left = (-2f).scaledPx<Int>(), bottom = (-1f).scaledPx<Int>())
        tvVipCardNextLevel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 11f.scaledPx<Float>())
        pbVipCardExperience.setMargins(left = 2f.scaledPx<Int>(), right = 2f.scaledPx<Int>())
        // A range of 10000 gives 0.01% steps. updateExperienceBar multiplies this max by the
        // fraction, so 0.1234 becomes progress 1234.
        pbVipCardExperience.max = 10000
        ivVipCardExperienceBg.setSize(48f.scaledPx<Int>(), 20f.scaledPx<Int>())
        ivVipCardExperienceBg.setMargins(bottom = 3f.scaledPx<Int>())
        tvVipCardExperiencePercentage.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.scaledPx<Float>())

        llVipCardMaxLevel.setMargins(121f.scaledPx<Int>(), 30f.scaledPx<Int>())
        tvVipCardMaxDescription.setMargins(top = 73f.scaledPx<Int>())
        // Letter spacing is in ems, so it is not passed through scaledPx.
        tvVipCardMaxDescription.letterSpacing = 0.1f
        // Radius and offsets stay fractional because they are scaled as Float, with no one-pixel
        // floor.
        tvVipCardMaxDescription.setShadowLayer(
            0.5.scaledPx<Float>(), 0.5.scaledPx<Float>(), 0.5.scaledPx<Float>(), Color.WHITE
        )
        tvVipCardMaxDescription.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.5.scaledPx<Float>())
        tvVipCardExperienceTitle.setMargins(left = 16f.scaledPx<Int>(), bottom = 36f.scaledPx<Int>())
        tvVipCardExperienceTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.scaledPx<Float>())
        tvVipCardExperienceCurrent.setMargins(left = 3f.scaledPx<Int>())
        tvVipCardExperienceCurrent.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.scaledPx<Float>())
        tvVipCardExperienceSeparator.setMargins(left = 3f.scaledPx<Int>())
        tvVipCardExperienceSeparator.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.scaledPx<Float>())
        tvVipCardExperienceMax.setMargins(left = 3f.scaledPx<Int>())
        tvVipCardExperienceMax.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.scaledPx<Float>())
        ivVipCardInfo.setSize(28f.scaledPx<Int>(), 28f.scaledPx<Int>())
        val infoPadding = 8f.scaledPx<Int>()
        ivVipCardInfo.setPadding(infoPadding, infoPadding, infoPadding, infoPadding)

        // A single-row strip, 28 units tall. Side padding lets the first and last level items sit
        // in from the edges.
        rvVipLevel.setSize(height = 28f.scaledPx<Int>())
        rvVipLevel.setMargins(bottom = 14f.scaledPx<Int>())
        rvVipLevel.setPadding(14f.scaledPx<Int>(), 0, 14f.scaledPx<Int>(), 0)

        ivVipTipDot.setSize(6f.scaledPx<Int>(), 6f.scaledPx<Int>())
        ivVipTipDot.setMargins(left = 4f.scaledPx<Int>())
        tvVipTip.setPadding(6f.scaledPx<Int>(), 0, 0, 0)
        tvVipTip.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.scaledPx<Float>())
        ivVipDiscountTitle.setSize(24f.scaledPx<Int>(), 24f.scaledPx<Int>())
        ivVipDiscountTitle.setMargins(14f.scaledPx<Int>(), 18f.scaledPx<Int>())
        tvVipDiscountTitle.setMargins(left = 6f.scaledPx<Int>())
        tvVipDiscountTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16f.scaledPx<Float>())
        ivVipDiscountLevelSatisfy.setSize(16f.scaledPx<Int>(), 16f.scaledPx<Int>())
        ivVipDiscountLevelSatisfy.setMargins(left = 4f.scaledPx<Int>())
        llVipInstruction.setMargins(right = 12f.scaledPx<Int>())
        tvVipInstruction.setMargins(right = 6f.scaledPx<Int>())
        tvVipInstruction.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12f.scaledPx<Float>())
        ivVipInstructionArrow.setSize(6f.scaledPx<Int>(), 6f.scaledPx<Int>())
        rvVipDiscountDetail.setMargins(12f.scaledPx<Int>(), 12f.scaledPx<Int>(), 12f.scaledPx<Int>(), 0)
        btnReceiveRewards.setSize(height = 40f.scaledPx<Int>())
        btnReceiveRewards.setMargins(
            12f.scaledPx<Int>(), 20f.scaledPx<Int>(), 12f.scaledPx<Int>(), 20f.scaledPx<Int>()
        )
        btnReceiveRewards.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14f.scaledPx<Float>())
    }

    @SuppressLint("SetTextI18n")
    fun bindLevels() = with(binding) {
        tvVipLevelTag.text = currentVipLevel.toString()
        tvVipCardLevel.text = currentVipLevel.toString()
        // The receive button is enabled, and shown with the enabled background, only for a level
        // above 0.
        btnReceiveRewards.setBackgroundResource(
            if (currentVipLevel > 0L) R.drawable.bg_receive_rewards_enabled else R.drawable.bg_receive_rewards_disabled
        )
        btnReceiveRewards.isEnabled =
            currentVipLevel > 0L
        // The lambda receives the tag background, text colour and medal resource ids for the
        // current level. The "cn" theme ignores the first two and loads a remote tag image
        // instead.
        dispatchRangeBlock(currentVipLevel) { tagBgRes, textColorRes, medalBgRes ->
            if (AppGlobals.countryTheme == "cn") {
                // Each band of ten levels picks one of five tag names: level 15 loads
                // ic_vip_level_tag_2. Levels above 50 pass an empty name.
                ivVipLevelTag.load(
                    OnlineResourceManager.staticNavMine(
                        when (currentVipLevel) {
                            in 0L..10L -> "ic_vip_level_tag_1"
                            in 11L..20L -> "ic_vip_level_tag_2"
                            in 21L..30L -> "ic_vip_level_tag_3"
                            in 31L..40L -> "ic_vip_level_tag_4"
                            in 41L..50L -> "ic_vip_level_tag_5"
                            else -> ""
                        }
                    )
                )
                tvVipLevelTag.setTextColor(Color.WHITE)
            } else {
                ivVipLevelTag.setBackgroundResource(tagBgRes)
                tvVipLevelTag.setTextColor(ContextCompat.getColor(this@VipActivity, textColorRes))
            }
            ivVipCardMedal.setBackgroundResource(medalBgRes)
        }
        // Level n selects index n - 1. Level 3 gives 2, and level 0 gives -1, which is clamped to
        // 0.
        val currentLevelPosition = (currentVipLevel.toInt() - 1).takeIf { it >= 0 } ?: 0
        levelAdapter.select(currentLevelPosition)
        // Not animated, so the strip jumps straight to the user's level on open.
        scrollToLevel(rvVipLevel, currentLevelPosition)
    }

    fun ActivityVipBinding.bindClickListeners() {
        // 返回箭头
        ivBack.setOnClickListener {
            finish()
        }
        // Both the visibility of the relegation entry and its click target depend on the same
        // flag, so a hidden entry never gets a listener.
        groupRelegationBtn.isVisible = isRelegationEnabled()
        if (isRelegationEnabled()) {
            llVipRelegation.setOnClickListener {
                startActivity(Intent(this@VipActivity, VipRelegationActivity::class.java))
            }
        }
        // 降级规则说明 点击才会显示
        ivVipCardInfo.setOnClickListener {
            // Opens the popup. The relegation text inside it is filled only when relegation is
            // enabled.
            showRelegationInfo()
        }
        // vip详情
        llVipInstruction.setOnClickListener {
            startActivity(Intent(this@VipActivity, VipDetailActivity::class.java))
        }
        // 领取奖励
        btnReceiveRewards.setOnClickListener {
            startActivity(
                Intent(
                    this@VipActivity,
                    VipReceiveRewardsActivity::class.java
                )
            )
        }
    }

    /**
     * Makes the popup group visible. When relegation is on, it builds a label, " = " and the
     * required value, each with its own colour. A level missing from privilegeList shows a
     * required value of 0.
     */
    fun ActivityVipBinding.showRelegationInfo() {
        groupVipCardInfo.visibility = View.VISIBLE
        if (isRelegationEnabled()) {
            val info = privilegeList.find { it.vipId.toLong() == currentVipLevel }
            val relegationText = tvRelegationText
            val builder = SpannableStringBuilder("")
            appendColoredText(builder, getString(R.string.vip_relegation_requirement), R.color.vip_relegation_label)
            val valueColor = R.color.vip_relegation_value
            appendColoredText(builder, " = ", valueColor)
            appendColoredText(
                builder,
                (info?.relegationRequireValue ?: 0).toString().asDisplayCurrency(trimZeros = false),
                valueColor
            )
            relegationText.text = builder
        }
    }

    /**
     * Wraps the text in its own builder with a span over its whole length, then appends it.
     * Because the spans travel with the appended text, each piece keeps its colour. The colour id
     * is resolved against this activity on every call.
     */
    fun appendColoredText(
        builder: SpannableStringBuilder,
        text: String,
        colorId: Int
    ) {
        builder.append(
            SpannableStringBuilder(text).apply {
                setSpan(
                    ForegroundColorSpan(ContextCompat.getColor(this@VipActivity, colorId)),
                    0,
                    length,
                    0
                )
            }
        )
    }

    /**
     * Runs for every touch event while the popup is visible. Any event whose raw position falls
     * outside the card's visible rectangle on screen hides the popup. The event is still passed
     * on, so a tap elsewhere both closes the popup and reaches its target.
     */
    override fun dispatchTouchEvent(ev: MotionEvent): Boolean {
        if (binding.groupVipCardInfo.isVisible) {
            val cardRect = Rect()
            binding.rlVipCardInfo.getGlobalVisibleRect(cardRect)
            if (!cardRect.contains(ev.rawX.toInt(), ev.rawY.toInt())) {
                binding.hideVipCardInfo()
            }
        }
        return super.dispatchTouchEvent(ev)
    }

    fun ActivityVipBinding.hideVipCardInfo() {
        groupVipCardInfo.visibility = View.GONE
    }

    fun ActivityVipBinding.setupViews() {
        bindUserInfo()
        // The experience bubble is positioned from measured widths, which are 0 before layout. So
        // binding happens now only when a layout has completed with none pending, and otherwise on
        // the next layout change.
        if (container.isLaidOut && !container.isLayoutRequested) {
            bindLevels()
            bindPrivilegeInfo()
        } else {
            container.addOnLayoutChangeListener(object :
                View.OnLayoutChangeListener {
                override fun onLayoutChange(
                    v: View,
                    left: Int,
                    top: Int,
                    right: Int,
                    bottom: Int,
                    oldLeft: Int,
                    oldTop: Int,
                    oldRight: Int,
                    oldBottom: Int
                ) {

                    // Removed first so binding runs once. updateExperienceBar applies a
                    // ConstraintSet, which triggers layout again and would fire this listener
                    // repeatedly.
                    v.removeOnLayoutChangeListener(this)
                    bindLevels()
                    bindPrivilegeInfo()
                }
            })
        }
        rvVipLevel.apply {
            layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = levelAdapter
            // With no item animator, changing the selection redraws items without change
            // animations.
            itemAnimator = null
        }
        rvVipDiscountDetail.apply {
            adapter = discountAdapter
            // The count check keeps a second call from stacking another divider on the list.
            if (itemDecorationCount == 0) {
                val decoration = LinearDividerDecoration(context, RecyclerView.VERTICAL)
                val divider = ShapeDrawable(RectShape())
                val insetTop = 4f.scaledPx<Int>()
                val insetBottom = 4f.scaledPx<Int>()
                // The divider is inset 4 units above and below.
                decoration.setDividerDrawable(InsetDrawable(divider, 0, insetTop, 0, insetBottom))
                addItemDecoration(decoration)
            }
        }
    }

    fun ActivityVipBinding.bindUserInfo() {
        // Names inside run, such as nickname and userInfo, resolve against UserDataManager. A null
        // user level is shown as 0.
        UserDataManager.run {
            ivAvatar.loadUserAvatarIcon(placeholder = true)
            tvNickname.text = nickname
            viewUserIdentityContainer.setUserLevel(userInfo.userLevelParam ?: 0)
        }
    }

    @SuppressLint("SetTextI18n")
    fun bindPrivilegeInfo() = with(binding) {
        val selectPrivilege =
            privilegeList.find { it.vipId.toLong() == currentVipLevel }
        val nextPrivilege =
            privilegeList.find { it.vipId.toLong() == currentVipLevel + 1 }
        val accumulativeGrowthValue = UserDataManager.vipData?.vipGrowth?.toLong() ?: 0L
        val totalAccumulativeGrowthValue =
            UserDataManager.vipData?.accumulativeVipGrowth?.toLong() ?: 0L
        var nextLevelUpgradeRequireValue = 0L
        selectPrivilege?.levelUpgradeRequireValue?.let {
            nextLevelUpgradeRequireValue = it.toLong()
        }

        nextPrivilege?.levelUpgradeRequireValue?.let {
            nextLevelUpgradeRequireValue = it.toLong()
        }
        // There is no next entry at the top level, when the ids skip a number, or when the list is
        // empty. In those cases the max-level card with digit icons is shown instead of the bar.
        if (nextPrivilege == null) {
            setCardVisibility(isMax = true)
            showLevelIcons(currentVipLevel)
        } else {
            setCardVisibility(isMax = false)
            updateExperienceBar(
                currentVipLevel,
                accumulativeGrowthValue,
                nextLevelUpgradeRequireValue + totalAccumulativeGrowthValue
            )
        }
        // Both texts are set in either branch. They come from the same two values the bar uses.
        tvVipCardExperienceCurrent.text = formatCount(accumulativeGrowthValue)
        tvVipCardExperienceMax.text =
            formatCount(nextLevelUpgradeRequireValue.plus(totalAccumulativeGrowthValue))
    }

    fun scrollToLevel(recyclerView: RecyclerView, position: Int, smooth: Boolean = false) {
        val context = recyclerView.context
        // Centre the target item; jump quickly when the scroll is not animated
        val scroller: RecyclerView.SmoothScroller = object : LinearSmoothScroller(context) {
            // Returns the distance from the item's centre to the box's centre. With a box from 0
            // to 1000 and an item from 700 to 800, the result is 500 - 750 = -250, which brings
            // the item to the middle instead of the nearest edge.
            override fun calculateDtToFit(
                viewStart: Int,
                viewEnd: Int,
                boxStart: Int,
                boxEnd: Int,
                snapPreference: Int
            ): Int = (boxStart + (boxEnd - boxStart) / 2) - (viewStart + (viewEnd - viewStart) / 2)

            override fun calculateSpeedPerPixel(displayMetrics: DisplayMetrics): Float =
                if (smooth) super.calculateSpeedPerPixel(displayMetrics) else 1f / displayMetrics.densityDpi
        }
        scroller.targetPosition = position
        // With no layout manager yet attached, the safe call skips the scroll.
        recyclerView.layoutManager?.startSmoothScroll(scroller)
    }

    @SuppressLint("SetTextI18n")
    fun bindLevelDetail(position: Int) = with(binding) {
        // An empty list leaves the rows unchanged. Otherwise the position must be a valid index,
        // or the list lookup throws.
        if (privilegeList.isEmpty()) return@with
        val privilege = privilegeList[position]
        tvVipDiscountTitle.text = getString(R.string.vip_level_privileges, privilege.vipId)
        // This icon shows only for levels at or below the user's current level.
        ivVipDiscountLevelSatisfy.isVisible = privilege.vipId.toLong() <= currentVipLevel
        // Always five rows in a fixed order: level-up prize, weekly salary, monthly salary,
        // private service, fast withdrawal.
        val discountList = arrayListOf<VipDiscountDetailData>()
        discountList.add(
            VipDiscountDetailData(
                discountInformation = getString(R.string.vip_level_up_prize),
                iconId = R.drawable.ic_vip_level_up_prize,
                discountAmount = privilege.levelUpPrize.asDisplayCurrency(),
            ).also {
                // The comparison is on text, so only the exact string "0" disables the row.
                it.isEnable = privilege.levelUpPrize != "0"
            }
        )
        discountList.add(
            VipDiscountDetailData(
                discountInformation = getString(R.string.vip_week_salary),
                depositRequired = "${getString(R.string.vip_required_growth)} ${
                    privilege.weekSalaryRequireGrowthValue.asDisplayCurrency()
                }",
                iconId = R.drawable.ic_vip_week_salary,
                discountAmount = privilege.weekSalary.asDisplayCurrency(),
            ).also {
                it.isEnable = privilege.weekSalary != "0"
            }
        )
        discountList.add(
            VipDiscountDetailData(
                discountInformation = getString(R.string.vip_month_salary),
                depositRequired = "${getString(R.string.vip_required_growth)} ${
                    privilege.monthSalaryRequireGrowthValue.asDisplayCurrency()
                }",
                iconId = R.drawable.ic_vip_month_salary,
                discountAmount = privilege.monthSalary.asDisplayCurrency(),
            ).also {
                it.isEnable = privilege.monthSalary != "0"
            }
        )
        discountList.add(
            VipDiscountDetailData(
                discountInformation = getString(R.string.vip_private_customer_service),
                depositRequired = getString(R.string.vip_private_customer_service_desc),
                iconId = R.drawable.ic_vip_private_customer_service,
            ).also {
                // A flag row is enabled only when the numeric value is 1. Non-numeric text makes
                // toLong throw.
                it.isEnable = privilege.privateCustomerService.toLong() == 1L
            }
        )
        discountList.add(
            VipDiscountDetailData(
                discountInformation = getString(R.string.vip_speed_withdraw),
                depositRequired = getString(R.string.vip_speed_withdraw_desc),
                iconId = R.drawable.ic_vip_speed_withdraw,
            ).also {
                it.isEnable = privilege.speedWithdraw.toLong() == 1L
            }
        )
        // The adapter receives a new list on each selection.
        discountAdapter.setItems(discountList)
    }

    fun ActivityVipBinding.updateExperienceBar(
        currentLevel: Long,
        currentMinValue: Long,
        currentMaxValue: Long
    ) {
        // Zero growth gives 0. Growth with a maximum of 0 gives full. Otherwise the fraction is
        // capped at 1. For example, 300 of 1500 gives 0.2, and 2000 of 1500 gives 1.
        val experiencePercent = when {
            currentMinValue == 0L -> 0f
            currentMinValue > currentMaxValue && currentMaxValue == 0L -> 1f
            else -> (currentMinValue.toFloat() / currentMaxValue).coerceAtMost(1f)
        }
        tvVipCardCurrentLevel.text = currentLevel.toString()
        tvVipCardNextLevel.text = (1L + currentLevel).toString()
        pbVipCardExperience.progress = (pbVipCardExperience.max * experiencePercent).toInt()
        // Decimals are shown unless the bar is full, and zeros are trimmed only at 0.
        tvVipCardExperiencePercentage.text =
            "${(100 * experiencePercent).asDisplayPercentage(withDecimals = experiencePercent != 1f, trimZeros = experiencePercent == 0f)}%"
        // Pixel position of the fill edge along the measured bar. A 600 px bar at 0.2 gives 120.
        val progressOffset = (pbVipCardExperience.width * experiencePercent).toInt()
        val constraintSet = ConstraintSet()
        // Start and end are cleared so only the constraints chosen below apply to the bubble.
        constraintSet.clone(container)
        constraintSet.clear(ivVipCardExperienceBg.id, ConstraintSet.START)
        constraintSet.clear(ivVipCardExperienceBg.id, ConstraintSet.END)
        // Assuming a 72 px bubble on a 600 px bar: an offset of 30 is less than half the bubble
        // (36), so it pins to the bar's start. An offset of 580 overflows past 600, so it pins to
        // the end. An offset of 120 centres the bubble on the anchor, whose horizontal bias is set
        // to the same fraction.
        when {
            progressOffset < (ivVipCardExperienceBg.width / 2) -> {
                constraintSet.connect(ivVipCardExperienceBg.id, ConstraintSet.START, pbVipCardExperience.id, ConstraintSet.START)
            }
            (progressOffset + (ivVipCardExperienceBg.width / 2)) > pbVipCardExperience.width -> {
                constraintSet.connect(ivVipCardExperienceBg.id, ConstraintSet.END, pbVipCardExperience.id, ConstraintSet.END)
            }
            else -> {
                constraintSet.connect(ivVipCardExperienceBg.id, ConstraintSet.START, viewExperienceAnchor.id, ConstraintSet.START)
                constraintSet.connect(ivVipCardExperienceBg.id, ConstraintSet.END, viewExperienceAnchor.id, ConstraintSet.END)
                constraintSet.setHorizontalBias(viewExperienceAnchor.id, experiencePercent)
            }
        }
        constraintSet.applyTo(container)
    }

    fun ActivityVipBinding.showLevelIcons(currentLevel: Long) {
        // Cleared first so repeated calls do not stack digits.
        llVipCardMaxLevel.removeAllViews()
        // 逐个拆分并显示每个字符
        val characters = currentLevel.toString().split("").filter { it.isNotBlank() }
        for ((index, digit) in characters.withIndex()) {
            val imageView = ImageView(this@VipActivity)
            // 为数字设置大小
            val params = LinearLayout.LayoutParams(32f.scaledPx<Int>(), 32f.scaledPx<Int>())
            // 设置除第一个数字外，每个数字的左边距为负值
            if (index != 0) {
                // Each digit after the first overlaps the previous one by a small negative margin.
                params.setMargins((-2f).scaledPx<Int>(), 0, 0, 0)  // 设置负的左边距
            }
            imageView.layoutParams = params
            // 设置 ImageView 的图标，根据数字选择不同的资源
            imageView.setImageRes("ic_vip_card_level_$digit")
            // 将 ImageView 添加到容器中
            llVipCardMaxLevel.addView(imageView)
        }
    }


    /**
     * The two groups are exact opposites: the bar and level views show only below the top level,
     * and the digit row and max description show only at it.
     */
    fun ActivityVipBinding.setCardVisibility(isMax: Boolean) {
        ivVipCardBg.setImageResource(if (isMax) R.drawable.bg_vip_card_max_level else R.drawable.bg_vip_card)
        ivVipCardMedal.isVisible = !isMax
        tvVipCardLevelTitle.isVisible = !isMax
        tvVipCardLevel.isVisible = !isMax
        ivVipCardCurrentLevel.isVisible = !isMax
        ivVipCardCurrentLevelIcon.isVisible = !isMax
        tvVipCardCurrentLevel.isVisible = !isMax
        ivVipCardNextLevel.isVisible = !isMax
        ivVipCardNextLevelIcon.isVisible = !isMax
        tvVipCardNextLevel.isVisible = !isMax
        pbVipCardExperience.isVisible = !isMax
        ivVipCardExperienceBg.isVisible = !isMax
        tvVipCardExperiencePercentage.isVisible = !isMax
        llVipCardMaxLevel.isVisible = isMax
        tvVipCardMaxDescription.isVisible = isMax
    }

}
