/*
 * Shows a bottom entry that either opens the group chat list or returns to the public chat room.
 * The state field, set by showGroupChat or showPublicChat, decides the icon and label and also
 * which screen a click on flBottom opens. setChatData must run before the group list can open,
 * because openGroupChat does nothing while config is null and passes config and signData on as
 * extras. Either route starts the new screen and then calls finishWithFadeOut on the current
 * context.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import app.constants.DrawableRes
import app.constants.StringRes
import app.core.NavRoutes
import databinding.ChatGroupBinding
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatSignData
import app.util.finishWithFadeOut
import app.util.startActivityWithFade

class ChatGroupView @JvmOverloads constructor(
    context: Context?,
    attribute: AttributeSet? = null,
    defStyle: Int = 0
) : RelativeLayout(context, attribute, defStyle), View.OnClickListener {

    // ======================
    //  VARIABLE DECLARATIONS
    // ======================

    private val TAG = ChatGroupView::class.java.simpleName

    private val binding: ChatGroupBinding

    private var config: ChatConfigOutput? = null
    private var signData: ChatSignData? = null
    /**
     * Starts as GROUPCHAT, but the icon and label come from the layout until showGroupChat,
     * showPublicChat or refresh runs.
     */
    private var state = STATE.GROUPCHAT

    init {
        binding = ChatGroupBinding.inflate(LayoutInflater.from(context), this, true)
    }

    /**
     * Both values go in as Serializable extras under these fixed keys, which the receiving screen
     * must read with the same strings; a null value is stored as null.
     */
    private fun buildArgs() = Bundle().apply {
        putSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_CONFIG_OUTPUT", config)
        putSerializable("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_SIGN_DATA", signData)
    }

    fun setChatData(config: ChatConfigOutput?, signData: ChatSignData?) {
        this.config = config
        this.signData = signData
    }

    private var listener: ChatGroupViewListener? = null

    fun setListener(listener: ChatGroupViewListener) {
        this.listener = listener
    }

    fun bindClick() {
        binding.flBottom.setOnClickListener(this)
    }

    fun openPublicChat() {
        // Unlike openGroupChat it checks neither config nor signData, so the public room opens
        // even before setChatData.
        val intent = Intent(context, NavRoutes.chatActivity)
        context.startActivity(intent)
        context?.finishWithFadeOut()
    }

    fun openGroupChat() {
        config?.let {
            context?.startActivityWithFade(ChatGroupListActivity::class.java) {
                buildArgs()
            }
            context?.finishWithFadeOut()
        }
    }

    /** Redraws the entry for its state (group chats, or back to the public room). */
    fun refresh() {
        when (state) {
            STATE.GROUPCHAT -> showGroupChat()
            STATE.PUBLICCHAT -> showPublicChat()
        }
    }

    fun showGroupChat() {
        binding.ivGroupChat.setImageResource(DrawableRes.ic_group_chat)
        binding.tvChatOption.setText(StringRes.group_chat)
        state = STATE.GROUPCHAT
    }

    fun showPublicChat() {
        binding.ivGroupChat.setImageResource(DrawableRes.ic_public_chat)
        binding.tvChatOption.setText(StringRes.public_chat)
        state = STATE.PUBLICCHAT
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        bindClick()
    }

    override fun onClick(v: View?) {
        val id = v?.id
        // click bottom
        if (id == binding.flBottom.id) {
            // The route follows whichever of showGroupChat or showPublicChat ran last.
            when (state) {
                STATE.GROUPCHAT -> {
                    openGroupChat()
                }

                STATE.PUBLICCHAT -> {
                    openPublicChat()
                }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    interface ChatGroupViewListener {

    }

    enum class STATE {
        GROUPCHAT,
        PUBLICCHAT
    }
}
