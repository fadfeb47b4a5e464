@file:JvmName("GameplayMaxRewardNotices")

package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.content.Context
import app.dialog.MaxRewardDialog
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

/**
 * Max-reward notices from the timeline waiting to be shown, oldest first: the timeline appends,
 * each dialog shows the first and removes it when it closes.
 */
@get:JvmName("gameplayMaxRewardNoticeQueue")
val gameplayMaxRewardNotices: MutableList<TimelineOutput.MaxRewardNotice> = mutableListOf()

fun getGameplayMaxRewardNotices(): List<TimelineOutput.MaxRewardNotice> = gameplayMaxRewardNotices

/** The dialog for the oldest waiting notice, null when none waits. */
fun getGameplayMaxRewardNoticeDialog(context: Context): MaxRewardDialog? =
    gameplayMaxRewardNotices.firstOrNull()?.let { MaxRewardDialog(context, it) }

fun popOneFromGameplayMaxRewardNotices() {
    if (gameplayMaxRewardNotices.isNotEmpty()) gameplayMaxRewardNotices.removeAt(0)
}
