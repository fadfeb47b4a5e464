package mute

import android.content.Context

/** Keeps each chat group's mute status (0 open, 1 muted) on the device, as the chat server last told it. */
object GroupMuteHelper {
    private const val PREFS = "chat_group_mute"

    fun update(context: Context, groupId: String?, muteStatus: Int) {
        groupId ?: return
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putInt(groupId, muteStatus).apply()
    }
}
