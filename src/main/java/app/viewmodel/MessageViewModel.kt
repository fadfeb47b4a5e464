/*
 * Drives push-message screens: each public method hands one repository call and its own
 * MutableStateFlow to the inherited collectApiResult, so the list, single-read and read-all
 * requests keep separate states that all start at null.
 */
package app.viewmodel

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.model.repository.MessageRepository

class MessageViewModel(
    private val repository: MessageRepository,
) : ApiResultCollector() {

    /**
     * Typed Any? and null until loadPushMsgs is first called; outside code sees it only through
     * the read-only pushMsgList view.
     */
    private val pushMsgListState = MutableStateFlow<Any?>(null)
    val pushMsgList: StateFlow<Any?> = pushMsgListState.asStateFlow()

    private val readMessageState = MutableStateFlow<Any?>(null)
    private val readMessage: StateFlow<Any?> = readMessageState.asStateFlow()

    private val readAllState = MutableStateFlow<Any?>(null)
    private val readAll: StateFlow<Any?> = readAllState.asStateFlow()

    fun loadPushMsgs() {
        collectApiResult(pushMsgListState) { repository.getPushMsgList() }
    }

    fun readMessage(msgId: String) {
        collectApiResult(readMessageState) { repository.readMessage(msgId) }
    }

    fun readAllMessages() {
        collectApiResult(readAllState) { repository.readAllMessage() }
    }
}
