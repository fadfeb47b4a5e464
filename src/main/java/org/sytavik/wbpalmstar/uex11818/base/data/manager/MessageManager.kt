package org.sytavik.wbpalmstar.uex11818.base.data.manager

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PushMsgListOutput

/**
 * The platform's push messages (marquee lines and login popups) of the last load, and the lock
 * that keeps popup notices from covering full-screen pages (web pages, promotion details, ...).
 */
object MessageManager {

    /** Push message type of a marquee line. */
    const val TYPE_MARQUEE = 1

    /** Push message type of a popup shown after login. */
    const val TYPE_LOGIN_PUSH = 2

    /** The last push-message list, null after a failed load. */
    @get:JvmName("pushMsgListOutputValue")
    @set:JvmName("pushMsgListOutputAssign")
    var pushMsgListOutput: PushMsgListOutput? = null

    fun setPushMsgListOutput(output: PushMsgListOutput?) {
        pushMsgListOutput = output
    }

    private var popupNoticeLock = false

    /** true while a page that popup notices must not cover is showing. */
    fun setPopupNoticeLock(locked: Boolean) {
        popupNoticeLock = locked
    }

    fun getPopupNoticeLock(): Boolean = popupNoticeLock

    fun getMarqueesMessage(rechLevel: String?): List<PushMsgListOutput.Data> =
        messagesFor(TYPE_MARQUEE, rechLevel)

    fun getLoginPushMessage(rechLevel: String?): MutableList<PushMsgListOutput.Data> =
        messagesFor(TYPE_LOGIN_PUSH, rechLevel)

    /**
     * Messages of [type] meant for [rechLevel]: a message names its levels as a comma-separated
     * list, and one without levels is for everybody. Ordered by the message's sort value.
     */
    private fun messagesFor(type: Int, rechLevel: String?): MutableList<PushMsgListOutput.Data> =
        pushMsgListOutput?.rows.orEmpty()
            .filter { it.type == type }
            .filter { message ->
                val levels = message.rechLevels?.split(',')?.map { it.trim() }?.filter { it.isNotEmpty() }
                levels.isNullOrEmpty() || levels.contains(rechLevel.orEmpty().trim())
            }
            .sortedBy { it.sort?.toIntOrNull() ?: Int.MAX_VALUE }
            .toMutableList()
}
