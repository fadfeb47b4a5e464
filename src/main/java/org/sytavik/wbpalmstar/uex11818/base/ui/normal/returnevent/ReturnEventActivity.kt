/*
 * Builds the return-event screen: it styles the views by `AppGlobals.instance.countryTheme`, puts
 * two theme-specific fragments into their containers, and collects several view-model flows that
 * fill the reward list and update the claim button, the progress text and the close time. A
 * private `State` field switches the bottom area between a one-click-claim group and a deposit
 * group. `observeProgress` sets it from the recharge target and current amount, and
 * `applyStateLayout` applies it. Claim and reload results toggle a shared loading indicator. The
 * popup notice lock is taken on every resume and released only in `onDestroy`.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.returnevent

import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.util.TypedValue
import android.view.View
import android.view.ViewTreeObserver
import androidx.constraintlayout.widget.ConstraintSet
import app.base2.RedEnvelopeRainActivity
import app.dalvovex.ReturnEventDepositDialog
import app.dalvovex.ReturnLevelRuleDialog
import app.binding.viewBinding
import app.binding.viewModel
import app.chat.DensityUtils
import app.constants.FontResources
import app.constants.IntConstants
import app.constants.StringRes
import app.coroutine.collectIn
import app.coroutine.load
import app.coroutine.setMargins
import app.coroutine.setViewSize
import app.coroutine.updateLayoutSize
import app.core.AppGlobals
import app.home.games.ReturnEventRewardAdapter
import logging.Logger
import app.returnevent.ReturnEventDateRangeFragment
import app.returnevent.ReturnEventLevelFragment
import app.returnevent.ReturnEventLevelFragment2
import app.returnevent.ReturnEventTopFragment
import app.returnevent.ReturnEventViewModel
import app.util.ToastUtil
import app.util.WalletNavigator
import app.util.formatAmount
import f7.RoundedCornerTransform
import fragment.BindingMode
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt
import font.FontLoader
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ReturnEventStatus
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityReturnEventBinding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import androidx.core.view.WindowInsetsControllerCompat

/**
 * 返水Activity
 * */
class ReturnEventActivity : RedEnvelopeRainActivity() {
	private val binding: ActivityReturnEventBinding by viewBinding(mode = BindingMode.INFLATE)
	private val viewModel: ReturnEventViewModel by viewModel()
	/**
	 * One adapter instance serves the whole screen; listeners, state, selected position and items
	 * are all pushed into it from here.
	 */
	private val rewardAdapter = ReturnEventRewardAdapter()
	/**
	 * Starts as NORMAL and changes only in observeProgress; applyStateLayout and the adapter both
	 * read it.
	 */
	private var state = State.NORMAL
	/**
	 * Holds the recharge target from rechargeFlow, with null mapped to 0; it stays 0 until that
	 * flow emits a non-null value, and is handed to the deposit dialog.
	 */
	private var targetAmount = 0L
	private var currentAmount = 0L

	/**
	 * NORMAL shows groupOneClickClaim, and DEPOSIT shows groupDeposit with the progress bar and
	 * remaining-amount text.
	 */
	enum class State { NORMAL, DEPOSIT }

	/**
	 * The content view must be set before applyStyles touches the views. Every collector is
	 * registered before the two load calls are made.
	 */
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(binding.root)
		updateStatusBarSkin()
		
		val b = binding
		applyStyles(b)
		bindListeners(b)
		observeClaimResult()
		observeRewardLogs()
		observeDepositResult()
		observeRemainingTime()
		observeLevelUpFlow()
		observeProgress()
		
		viewModel.loadReturnEvent()
		viewModel.loadDalvoVexInfo()
	}

	/**
	 * Releases the lock taken in onResume; nothing releases it on pause, so it stays held while
	 * the screen is paused until it is destroyed.
	 */
	override fun onDestroy() {
		MessageManager.setPopupNoticeLock(false)
		super.onDestroy()
	}

	override fun onResume() {
		super.onResume()
		MessageManager.setPopupNoticeLock(true)
	}

	/**
	 * Lets the layout draw behind a transparent status bar, which is why the back, info and title
	 * views carry top margins of about 55dp.
	 */
	override fun updateStatusBarSkin() {
		window.decorView.systemUiVisibility =
			View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
		window.statusBarColor = Color.TRANSPARENT
		val windowController = WindowInsetsControllerCompat(window, window.decorView)
		// Dark status-bar icons are requested only for the "ph" theme in DAY appearance; every
		// other combination gets light icons.
		windowController.isAppearanceLightStatusBars = AppGlobals.instance.countryTheme == "ph" && AppGlobals.instance.appearanceStyle == AppearanceStyle.DAY
	}

	/**
	 * Every size goes through dpToPxInt, and text sizes are set in raw pixels as size times
	 * density, so the system font scale does not change them.
	 */
	private fun applyStyles(b: ActivityReturnEventBinding) {
		b.root.setBackgroundColor(Color.WHITE)
		val theme = AppGlobals.instance.countryTheme

		b.ivBanner.apply {
			if (theme == "ph") {
				visibility = View.VISIBLE
				load(OnlineResourceManager.staticReturnEvent("ic_banner_bg"))
			}
		}
		b.ivBack.apply {
			setViewSize(20.dpToPxInt(), 20.dpToPxInt())
			setMargins(12.dpToPxInt(), 55.dpToPxInt())
		}
		b.ivInfo.apply {
			setViewSize(20.dpToPxInt(), 20.dpToPxInt())
			setMargins(top = 55.dpToPxInt(), right = 12.dpToPxInt())
			load(OnlineResourceManager.staticReturnEvent("ic_info"))
		}
		b.tvTitle.apply {
			setMargins(top = 54.dpToPxInt())
			setTextColor(Color.WHITE)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, (18f * DensityUtils.getDensity()))
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				typeface = Typeface.create(typeface, 510, false)
			} else {
				setTypeface(typeface, Typeface.BOLD)
			}
		}
		b.fragmentContainer.apply {
			// The "ph" theme places the fragment container 50dp higher, 282dp against 332dp.
			setMargins(top = if (theme == "ph") 282.dpToPxInt() else 332.dpToPxInt())
		}
		b.viewBottom.apply {
			updateLayoutSize(height = if (theme == "ph") 106.dpToPxInt() else 110.dpToPxInt())
			setBackgroundColor(Color.WHITE)
		}
		b.tvCloseTime.apply {
			setTextColor(Color.parseColor("#94939E"))
			setTextSize(TypedValue.COMPLEX_UNIT_PX, (12f * DensityUtils.getDensity()))
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				typeface = Typeface.create(typeface, 400, false)
			} else {
				setTypeface(typeface, Typeface.NORMAL)
			}
		}
		b.ivOneClickClaim.apply {
			setMargins(top = 16.dpToPxInt())
			// The claim button starts disabled and dimmed; only observeRewardLogs enables it,
			// after a list arrives that holds a READY_FOR_CLAIM item. The dimmed alphas 0.6 and
			// 0.4 match those used there and in observeClaimResult.
			isEnabled = false
			if (theme == "ph") {
				setViewSize(326.dpToPxInt(), 40.dpToPxInt())
				load(OnlineResourceManager.staticReturnEvent("ic_one_click_claim"))
				alpha = 0.6f
			} else {
				setViewSize(320.dpToPxInt(), 40.dpToPxInt())
				load(OnlineResourceManager.staticReturnEvent("ic_one_click_claim"))
				alpha = 0.4f
			}
		}
		b.ivBgEligible.apply {
			setMargins(top = 12.dpToPxInt())
			setViewSize(342.dpToPxInt(), 44.dpToPxInt())
			load(
				OnlineResourceManager.staticReturnEvent("ic_bg_eligible"),
				transformation = RoundedCornerTransform(24.dpToPxInt())
			)
		}
		b.tvBadge.apply {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, (12f * DensityUtils.getDensity()))
			setTextColor(Color.parseColor("#973A08"))
			background = GradientDrawable().apply {
				shape = GradientDrawable.RECTANGLE
				cornerRadius = 34f * DensityUtils.getDensity()
				setColor(Color.parseColor("#FFDC00"))
			}
			setViewSize(77.dpToPxInt(), 28.dpToPxInt())
			setMargins(right = 8.dpToPxInt())
			if (theme == "ph") {
				val font = FontLoader.getFont(context, FontResources.defaultFont)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					typeface = Typeface.create(font, 590, false)
				} else {
					setTypeface(font, Typeface.BOLD)
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				typeface = Typeface.create(typeface, 590, false)
			} else {
				setTypeface(typeface, Typeface.BOLD)
			}
		}
		b.tvSubtitle.apply {
			setTextColor(Color.WHITE)
			setTextSize(TypedValue.COMPLEX_UNIT_PX, (16f * DensityUtils.getDensity()))
			if (theme == "ph") {
				val font = FontLoader.getFont(context, FontResources.defaultFont)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					typeface = Typeface.create(font, 510, false)
				} else {
					setTypeface(font, Typeface.BOLD)
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				typeface = Typeface.create(typeface, 590, false)
			} else {
				setTypeface(typeface, Typeface.BOLD)
			}
		}
		
		
		b.rvRewards.apply {
			background = GradientDrawable().apply {
				shape = GradientDrawable.RECTANGLE
				cornerRadius = 12f * DensityUtils.getDensity()
				setStroke(1.dpToPxInt(), Color.WHITE)
				// "ph" gets a vertical two-colour gradient, and other themes get a solid fill;
				// both keep the 12dp corners and the 1dp white stroke.
				if (theme == "ph") {
					orientation = GradientDrawable.Orientation.TOP_BOTTOM
					colors = intArrayOf(Color.parseColor("#EBF1FF"), Color.parseColor("#FFFFFF"))
				} else {
					setColor(Color.parseColor("#FFF5EB"))
				}
			}
			setMargins(10.dpToPxInt(), 10.dpToPxInt(), 10.dpToPxInt())
			adapter = rewardAdapter
			if (theme == "ph") {
				// The constraints are cloned from the current root, so only the list's bottom
				// constraint changes. The list then reaches the parent bottom and lies under
				// viewBottom, whose "ph" height is the same 106dp used as bottom padding below.
				val set = ConstraintSet()
				set.clone(b.root)
				set.clear(id, ConstraintSet.BOTTOM)
				set.connect(id, ConstraintSet.BOTTOM, ConstraintSet.PARENT_ID, ConstraintSet.BOTTOM)
				set.applyTo(b.root)
				// 设置列表距离屏幕底部间距(需要加上底部tab高度)
				setPadding(0, 8.dpToPxInt(), 0, 106.dpToPxInt())
			}
		}
		b.progressBar.apply {
			updateLayoutSize(height = 5.dpToPxInt())
			setMargins(left = 20.dpToPxInt(), right = 20.dpToPxInt(), bottom = 10.dpToPxInt())
			max = 100
		}
		b.tvProgress.apply {
			setTextSize(TypedValue.COMPLEX_UNIT_PX, (12f * DensityUtils.getDensity()))
			setTextColor(Color.WHITE)
			if (theme == "ph") {
				val font = FontLoader.getFont(context, FontResources.defaultFont)
				if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
					typeface = Typeface.create(font, 510, false)
				} else {
					setTypeface(font, Typeface.BOLD)
				}
			} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
				typeface = Typeface.create(typeface, 510, false)
			} else {
				setTypeface(typeface, Typeface.BOLD)
			}
		}
		
		// "ph" pairs a date-range fragment with the second level fragment; other themes pair the
		// top fragment with the first level fragment.
		val (firstFragment, secondFragment) = if (theme == "ph") {
			ReturnEventDateRangeFragment() to ReturnEventLevelFragment2()
		} else {
			ReturnEventTopFragment() to ReturnEventLevelFragment()
		}
		
		// Two separate transactions each replace one container, so a recreated activity swaps in
		// fresh fragments rather than stacking them.
		supportFragmentManager.beginTransaction()
			.setReorderingAllowed(true)
			.replace(IntConstants.containerDate, firstFragment, null)
			.commit()

		supportFragmentManager.beginTransaction()
			.setReorderingAllowed(true)
			.replace(IntConstants.containerLevel, secondFragment, null)
			.commit()
		// Runs once here with the initial NORMAL state, before any progress data arrives.
		applyStateLayout()
	}

	private fun bindListeners(b: ActivityReturnEventBinding) {
		b.ivBack.setOnClickListener { finish() }

		b.ivInfo.setOnClickListener { ReturnLevelRuleDialog().show(supportFragmentManager, null) }

		b.ivOneClickClaim.setOnClickListener {
			viewModel.applyAllAward()
		}

		// The adapter reports a position, which is passed to the view model unchanged as the item
		// to claim.
		rewardAdapter.setOnLogClick { pos -> viewModel.applySingleAward(pos) }

		rewardAdapter.setOnBlankClick {
			// The dialog receives whatever amounts observeProgress last stored, which are 0 and 0
			// before the first emission.
			ReturnEventDepositDialog.newInstance(targetAmount, currentAmount).show(supportFragmentManager, null)
		}

		b.ivBgEligible.setOnClickListener {
			WalletNavigator.navigateToDeposit(this)
		}
	}

	/**
	 * On success the button is disabled again and the event data is reloaded; the button comes
	 * back only if a later reward list holds a claimable item.
	 */
	private fun observeClaimResult() {
		viewModel.applyAllFlow.collectIn(
			lifecycleOwner = this
		) { result ->
			when {
				result === RepoApiResult.Loading -> mainViewModel.setLoading(true)
				result is RepoApiResult.Success -> {
					binding.ivOneClickClaim.isEnabled = false
					binding.ivOneClickClaim.alpha = if(AppGlobals.instance.countryTheme == "ph") 0.6f else 0.4f
					mainViewModel.setLoading(false)
					viewModel.loadReturnEvent()
				}
				result is RepoApiResult.Error -> {
					mainViewModel.setLoading(false)
					ToastUtil.showCenteredLongToast(this, result.error.msg)
				}
			}
		}
	}

	/**
	 * Handles single-item claims started from the adapter; on success it only hides the loader and
	 * reloads, leaving the button to observeRewardLogs.
	 */
	private fun observeDepositResult() {
		viewModel.singleAwardFlow.collectIn(
			lifecycleOwner = this
		) { result ->
			when {
				result === RepoApiResult.Loading -> mainViewModel.setLoading(true)
				result is RepoApiResult.Success -> {
					mainViewModel.setLoading(false)
					viewModel.loadReturnEvent()
				}
				result is RepoApiResult.Error -> {
					mainViewModel.setLoading(false)
					ToastUtil.showCenteredLongToast(this, result.error.msg)
				}
			}
		}
	}

	/**
	 * Null end times are skipped, so the close-time text keeps its previous value.
	 */
	private fun observeRemainingTime() {
		viewModel.eventPageEndFlow.collectIn(
			lifecycleOwner = this
		) {
			if (it != null) {
				binding.tvCloseTime.text = getString(StringRes.remainingTime, formatDateTime(it))
			}
		}
	}

	/**
	 * Any level-up message from UserMessageService triggers a full reload of the event data.
	 */
	private fun observeLevelUpFlow() {
		UserMessageService.returnEventLevelUpFlow.collectIn(
			lifecycleOwner = this
		) {
			viewModel.loadReturnEvent()
		}
	}

	/**
	 * Each non-null pair recomputes both amounts, the state, the progress views and the layout.
	 */
	private fun observeProgress() {
		viewModel.rechargeFlow.collectIn(
			lifecycleOwner = this
		) {
			if(it != null) {
				val (target, current) = it
				targetAmount = target ?: 0
				currentAmount = current ?: 0
				// DEPOSIT needs a positive target that is not yet reached. A target of 0, or
				// current ≥ target (for example 500 of 500), gives NORMAL, and the progress views
				// are then left untouched.
				state = if (targetAmount > 0 && currentAmount < targetAmount) {
					val p = (currentAmount.toFloat() / targetAmount * 100).toInt()
					// With target 500 and current 120, p is 24. With target 1000 and current 3,
					// the 0.3 truncates to 0 and is raised to 1, so the bar never looks empty in
					// DEPOSIT.
					binding.progressBar.progress = if (p < 1) 1 else p

					val remain = AppConfigManager.currencySign + (targetAmount - currentAmount).formatAmount(showDecimal = false)
					val fullText = getString(StringRes.depositRemaining, remain)
					val spannable = SpannableStringBuilder(fullText)
					// Only the first occurrence of the amount is coloured; if the formatted string
					// does not contain it, the text is shown without a span.
					val start = fullText.indexOf(remain)
					if (start != -1) {
						val end = start + remain.length
						spannable.setSpan(ForegroundColorSpan(Color.parseColor("#FFDC00")), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
						binding.tvProgress.text = spannable
					} else {
						binding.tvProgress.text = fullText
					}
					State.DEPOSIT
				} else {
					State.NORMAL
				}
				binding.tvProgress.viewTreeObserver.addOnPreDrawListener(object : ViewTreeObserver.OnPreDrawListener {
					override fun onPreDraw(): Boolean {
						binding.tvProgress.viewTreeObserver.removeOnPreDrawListener(this)
						return true
					}
				})

				// The adapter gets the new state before the layout is re-applied, so the list and
				// the bottom groups switch together.
				rewardAdapter.setState(state)
				applyStateLayout()
			}
		}
	}
	
	private fun observeRewardLogs() {
		viewModel.rewardLogFlow.collectIn(
			lifecycleOwner = this
		) { rewardsResult ->
			when {
				(rewardsResult === RepoApiResult.Loading) -> mainViewModel.setLoading(true)
				(rewardsResult is RepoApiResult.Success) -> {
					mainViewModel.setLoading(false)
					// The first value of the ranking pair, as an Int, marks the selected row; a
					// missing value selects row 0. It is set before the items are replaced.
					val selectedPosition = viewModel.rankingFlow.value?.first?.toInt() ?: 0
					rewardAdapter.setSelectedPosition(selectedPosition)
					val items = rewardsResult.data
					// A null data list becomes an empty list, which clears the adapter.
					rewardAdapter.replaceItems(items ?: emptyList())
					// An empty list, or a list with nothing READY_FOR_CLAIM, disables the claim
					// button. A null list leaves the button as it already was.
					if (items != null) {
						val hasEligible = items.any { it.returnEventStatus == ReturnEventStatus.READY_FOR_CLAIM }
						binding.ivOneClickClaim.isEnabled = hasEligible
						binding.ivOneClickClaim.alpha =
							if (hasEligible) 1.0f else if (AppGlobals.instance.countryTheme == "ph") 0.6f else 0.4f
					}
				}
				(rewardsResult is RepoApiResult.Error) -> {
					mainViewModel.setLoading(false)
					ToastUtil.showCenteredLongToast(this, rewardsResult.error.msg)
				}
			}
		}
	}

	/**
	 * A null timestamp becomes epoch 0, which is formatted in the device's default zone. The "H"
	 * pattern has no leading zero, so an hour of nine prints as "9:05". Any failure is logged and
	 * returns an empty string.
	 */
	private fun formatDateTime(timestamp: Long?): String {
		return try {
			val dateTime = LocalDateTime.ofInstant(
				Instant.ofEpochMilli(timestamp ?: 0),
				ZoneId.systemDefault()
			)
			val formatter = DateTimeFormatter.ofPattern("yyyy/MM/dd H:mm", Locale.getDefault())
			dateTime.format(formatter)

		} catch (e: Exception) {
			Logger.e(e.toString())
			""
		}
	}

	/**
	 * DEPOSIT lowers the close-time bottom margin by 2dp: 29 to 27 for "ph" and 34 to 32
	 * otherwise.
	 */
	private fun applyStateLayout() {
		val b = binding
		val theme = AppGlobals.instance.countryTheme
		if(state == State.NORMAL) {
			b.groupOneClickClaim.visibility = View.VISIBLE
			b.groupDeposit.visibility = View.GONE
			if(theme == "ph") {
				b.tvCloseTime.setMargins(bottom = 29.dpToPxInt())
			}else{
				b.tvCloseTime.setMargins(bottom = 34.dpToPxInt())
			}
		} else {
			b.groupOneClickClaim.visibility = View.GONE
			b.groupDeposit.visibility = View.VISIBLE
			if(theme == "ph") {
				b.tvCloseTime.setMargins(bottom = 27.dpToPxInt())
			}else{
				b.tvCloseTime.setMargins(bottom = 32.dpToPxInt())
			}
		}
	}

	/** dp 转 px 并取整，结果介于 0 和 1 之间时按 1 处理 */
	private fun Int.dpToPxInt(): Int {
		val px = this * DensityUtils.getDensity()
		// At density 0.75, 1dp gives 0.75px, which becomes 1. At density 2.75 it gives 2.75, which
		// rounds to 3. A value of 0 stays 0.
		return (if (px > 0f && px < 1f) 1f else px).roundToInt()
	}
}
