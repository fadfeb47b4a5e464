/*
 * Shows a non-cancelable dialog for one max-reward notice: the title joins the matching game's
 * name with its play label, and the body shows the bet total in red, the currency and the turn
 * number. The window is configured and the binding inflated in init, and the notice is bound in
 * onCreate. The close and OK buttons both dismiss the dialog and post a
 * GameplayMaxRewardNoticeEvent half a second later. Whenever the dialog detaches, however it was
 * closed, it cancels any timers and calls popOneFromGameplayMaxRewardNotices.
 */
package app.dialog

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.view.Gravity
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.appcompat.app.AlertDialog
import app.binding.DialogGameplayMaxRewardBinding
import app.constants.StringRes
import app.coroutine.ResourceUtils
import app.util.CurrencyFormatter
import app.util.NumberFormatUtil
import ex.ExtensionUtil
import extension.GameUtils
import java.util.Timer
import java.util.TimerTask
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.popOneFromGameplayMaxRewardNotices
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.GameplayMaxRewardNoticeEvent
import androidx.core.text.HtmlCompat
import org.greenrobot.eventbus.EventBus

/**
 * 游戏玩法最高奖励提示弹框
 *
 */
class MaxRewardDialog(context: Context, private val notice: TimelineOutput.MaxRewardNotice) :
    AlertDialog(context) {
    val tagName = MaxRewardDialog::class.java.simpleName
    private val countdownSeconds = 10
    private var remainingSeconds = countdownSeconds
    private lateinit var binding: DialogGameplayMaxRewardBinding

    private var timer: Timer? = null
    private var refreshTask: TimerTask? = null

    /**
     * Window features are requested here, before the content view is installed in onCreate,
     * because requestFeature is only accepted before content is added.
     */
    init {
        configureWindow()

        binding = DialogGameplayMaxRewardBinding.inflate(layoutInflater)
        setView(binding.root)
    }

    private fun bindNotice() {
        val cc = SystemSettingsManager.getSkinStyle()
        applySkinStyle(cc)
        binding.ivClose.setOnClickListener { this@MaxRewardDialog.onCloseClick(it) }
        binding.btnPositive.setOnClickListener { this@MaxRewardDialog.onOkClick(it) }

        // The game is matched by notice.gameCode; this is null when the nav data is absent or no
        // game has that code.
        val gameName = GameConfigManager.getNavGameInfoData()?.games?.firstOrNull { it.code == notice.gameCode }
        // The label in brackets comes from formatting the game's cateCode with notice.playCate
        // when a cateCode exists, and otherwise from notice.playName.
        val title = gameName?.name + "(" + (if (ExtensionUtil.isNotEmpty(gameName?.cateCode)) GameUtils.formatPlayCate(
            gameName?.cateCode,
            notice.playCate
        ) else notice.playName) + ")"
        setTitle(title)

        setTotalBetText(notice.totalBetAmount,notice.turnNum)
    }

    /**
     * Resource names are built from the skin style, so a style "Red" looks up drawable
     * "skin_button_capsule_shape_red" and color "skinAccentRed"; the highlight and close tint
     * change only when the color lookup returns non-null.
     */
    private fun applySkinStyle(cc: String) {
        ResourceUtils.setBackgroundDrawableRes(binding.btnPositive, "skin_button_capsule_shape_${cc.lowercase()}")
        ResourceUtils.getColorResource(context,"skinAccent${cc}")?.let {
            binding.tvHighlight.setTextColor(it)
            binding.ivClose.setColorFilter(it)
        }
    }

    private fun onCloseClick(view: View) {
        dismissWithDelay()
    }

    private fun onOkClick(view: View) {
        dismissWithDelay()
    }

    /**
     * The dialog is dismissed first. The event is posted 500 ms later through a Handler on the
     * clicking thread's looper, so listeners run after the dialog is already gone.
     */
    private fun dismissWithDelay() {
        dismiss()
        // 关闭弹框后延迟发送事件
        Handler().postDelayed({
            EventBus.getDefault().post(GameplayMaxRewardNoticeEvent())
        }, 500)
    }

    fun setTitle(title: String) {
        binding.tvTitle.text = title
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindNotice()
    }

    /**
     * Cleanup happens here rather than in the click handlers, so it also runs on any other
     * dismissal path.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        cancelTimers()
        popOneFromGameplayMaxRewardNotices()
    }

    fun configureWindow() {
        setCancelable(false)
        window?.requestFeature(Window.FEATURE_NO_TITLE)
        window?.setGravity(Gravity.CENTER)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
        window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN)
    }

    /**
     * Each call does nothing for whichever of timer and refreshTask is null.
     */
    fun cancelTimers() {
        timer?.cancel()
        refreshTask?.cancel()
    }

    /**
     * 显示总投注金额、币种和期数
     */
    fun setTotalBetText(totalBetAmount: String,turnNum: String) {
        // The q8 format string receives three arguments in order: the coloured amount, the
        // currency and turnNum.
        val format = app.coroutine.ResourceUtils.getString(context,StringRes.q8)
        val show = String.format(format,"<font color='red'>${CurrencyFormatter.formatNumericString(totalBetAmount)}</font>",AppConfigManager.getCurrency(),turnNum)

        // Legacy HTML mode turns the font tag into a red colour span in the TextView.
        binding.tvMessage.text = HtmlCompat.fromHtml(show, HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

}
