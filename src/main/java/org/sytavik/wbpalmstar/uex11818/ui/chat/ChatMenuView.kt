/*
 * Provides a chat menu panel that inflates its layout into itself, makes itself the click handler
 * for four buttons, and routes each tap by view id. The picture and red buttons call the
 * replaceable clickListener, the settings button calls the host listener, and the mic button shows
 * or hides the embedded mic view. When attached, the view requires its Context to implement
 * OnViewInteractionListener and then runs initViews, which sets default visibilities and applies
 * the skin stored in SystemSettingsManager. Audio input and reset/clear requests pass straight to
 * the mic view.
 */
package org.sytavik.wbpalmstar.uex11818.ui.chat

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import binding.ChatMenuBinding
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UploadAudInput
import extensions.setBackgroundDrawableRes
import extensions.setTextColorRes
import app.util.ClickTracker
import util.toggleVisibility

// 定義功能表視圖，繼承自 RelativeLayout，實作 View.OnClickListener，用來管理聊天功能表的交互
class ChatMenuView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attrs, defStyle), View.OnClickListener {

    // 定義 OnViewInteractionListener 介面，用於聊天功能表與外部互動，如點擊設定
    interface OnViewInteractionListener {
        fun onSettingClick()
    }

    // 聊天功能表的監聽器
    var listener: OnViewInteractionListener? = null
    // 定義 ClickListener 介面，用於處理按鈕點擊
    interface ClickListener {
        fun onPictureClick()
        /**
         * The empty default body means an implementer only has to supply onPictureClick; unless
         * this is overridden, the red button does nothing.
         */
        fun onRedClick() {}
    }

    // 預設 ClickListener 實作
    private class DefaultClickListener : ClickListener {
        override fun onPictureClick() {
        }
    }

    /**
     * Until a caller assigns its own listener, picture and red taps reach empty handlers and are
     * silently ignored.
     */
    var clickListener : ClickListener = DefaultClickListener()

    // 獲取當前類別的名稱，作為 log 的標籤
    val TAG = ChatMenuView::class.java.simpleName

    // 聊天功能表的 ViewBinding
    val binding: ChatMenuBinding = ChatMenuBinding.inflate(
        LayoutInflater.from(context), this, true)

    // 註釋：初始化按鈕並設置點擊事件，同時設定各按鈕初始可見性與應用皮膚樣式
    fun initViews() {
        // All four buttons share this view as their listener, and onClick tells them apart by id.
        binding.btnRed.setOnClickListener(this)
        binding.btnPicture.setOnClickListener(this)
        binding.btnActivityChatMic.setOnClickListener(this)
        binding.btnSettingBottom.setOnClickListener(this)

        // Default state: the picture button is shown and the mic and red buttons are hidden; the
        // settings button keeps its layout visibility.
        setPictureVisible(true)
        setActivityMicVisible(false)
        setRedButtonVisible(false)
        // The style string is spliced into resource names by applySkin, so it must match existing
        // color and drawable names.
        val skinStyle = SystemSettingsManager.getSkinStyle()
        applySkin(skinStyle)
    }

    // 重置麥克風視圖
    fun resetMicView() {
        binding.chatMicView.reset()
    }
    // 隱藏聊天相關視圖（麥克風按鈕與麥克風視圖）
    fun hideChatViews() {
        binding.btnActivityChatMic.visibility = GONE
        binding.chatMicView.visibility = GONE
    }
    // 控制活動麥克風顯示
    fun setActivityMicVisible(visible: Boolean) {
        binding.btnActivityChatMic.visibility = if (visible) VISIBLE else GONE
    }

    fun setPictureVisible(visible: Boolean) {
        binding.btnPicture.visibility = if (visible) VISIBLE else GONE
    }

    fun setRedButtonVisible(visible: Boolean) {
        binding.btnRed.visibility = if (visible) VISIBLE else GONE
    }

    // 清除麥克風視圖
    fun clearMic() {
        binding.chatMicView.clear()
    }

    // 註釋：根據指定 skinStyle 設置各按鈕的文字顏色與背景
    fun applySkin(skinStyle: String) {
        with(binding) {
            // For example, style "Blue" gives color "skinAccentBlueSelect" and drawable
            // "chatroom_button_background_blue"; only the drawable name is lowercased.
            btnRed.setTextColorRes("skinAccent${skinStyle}Select")
            btnRed.setBackgroundDrawableRes("chatroom_button_background_${skinStyle.lowercase()}")
            btnPicture.setTextColorRes("skinAccent${skinStyle}Select")
            btnPicture.setBackgroundDrawableRes("chatroom_button_background_${skinStyle.lowercase()}")
            btnActivityChatMic.setTextColorRes("skinAccent${skinStyle}Select")
            btnActivityChatMic.setBackgroundDrawableRes("chatroom_button_background_${skinStyle.lowercase()}")

            btnSettingBottom.setTextColorRes("skinAccent${skinStyle}Select")
            btnSettingBottom.setBackgroundDrawableRes("chatroom_button_background_${skinStyle.lowercase()}")
        }
    }

    // 註釋：將音訊資料交給 ChatMicView
    fun sendAudio(uploadAudInput: UploadAudInput) {
        binding.chatMicView.loadAudio(uploadAudInput)
    }

    // 註釋：附加到視窗時取得宿主的互動監聽器，宿主未實作時拋出例外，之後初始化按鈕
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The check is made on the view's own Context, so a wrapping Context that does not itself
        // implement the interface leads to the exception.
        if (context is OnViewInteractionListener) {
            listener = context as OnViewInteractionListener
        } else {
            throw RuntimeException("$context must implement OnViewInteractionListener")
        }
        // This runs on every attach, so reattaching rewires the clicks, restores the default
        // visibilities and reapplies the current skin.
        initViews()
    }

    // 註釋：根據視圖 ID 觸發圖片、設定與麥克風的對應動作
    override fun onClick(v: View?) {
        // Tracking happens before dispatch, for every tap, including ids that match no branch.
        ClickTracker.track(v)

        // A null view or an unmatched id falls through with no action.
        when (v?.id) {

            binding.btnPicture.id -> {
                clickListener.onPictureClick()
            }
            binding.btnRed.id -> clickListener.onRedClick()
            binding.btnSettingBottom.id -> {
                listener?.onSettingClick()
            }
            // mic 系列
            binding.btnActivityChatMic.id -> {
                // Here the mic button only shows or hides the mic view; it does not start
                // recording itself.
                binding.chatMicView.toggleVisibility()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

}
