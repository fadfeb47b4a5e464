package app.chat.redpacket

import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.viewmodel.ChatViewModel
import ext.collectIn
import kotlinx.coroutines.flow.launchIn
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.chat.ChatGroupAddPacketInput
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import util.ToastHelper

/**
 * The chat room's red packet button: asks for the total amount, the number of packets and the
 * optional largest packet (ChatAddRedPacketDialog), shows them for a last look
 * (RedPacketConfirmDialog) and sends the red packet to the chat host with the user's chat token;
 * the packet comes back into the room as a message. groupId is the group room's, null in the
 * public room.
 */
fun Fragment.showAddRedPacket(chatViewModel: ChatViewModel, token: String?, groupId: String? = null) {
    val addDialog = ChatAddRedPacketDialog.newInstance()
    addDialog.setOnChatDialogListener(object : ChatAddRedPacketDialog.OnChatDialogListener {
        override fun onSubmit(money: String, maxMoney: String, count: String) {
            RedPacketConfirmDialog.newInstance().setRedPacketInfo(money, maxMoney, count)
                .setListener(object : RedPacketConfirmDialog.OnChatDialogListener {
                    override fun onConfirm() {
                        chatViewModel.addGroupRedPacket(ChatGroupAddPacketInput().apply {
                            keyValuePair["token"] = token
                            keyValuePair["money"] = money
                            keyValuePair["count"] = count
                            if (maxMoney.isNotEmpty()) keyValuePair["maxMoney"] = maxMoney
                            groupId?.let { keyValuePair["groupId"] = it }
                        })
                        addDialog.dismiss()
                    }
                }).show(childFragmentManager, null)
        }
    }).show(childFragmentManager, null)
}

/** A red packet sent takes its money from the balance, which is read again; a refusal is shown. */
fun Fragment.observeRedPacketSent(chatViewModel: ChatViewModel) {
    chatViewModel.getGroupAddRedPacket().collectIn(this) { result ->
        when (result) {
            is RepoApiResult.Success -> UserDataManager.getUserMoney().launchIn(lifecycleScope)
            is RepoApiResult.Error -> ToastHelper.showShortToast(context, result.error.msg)
            else -> {}
        }
    }
}
