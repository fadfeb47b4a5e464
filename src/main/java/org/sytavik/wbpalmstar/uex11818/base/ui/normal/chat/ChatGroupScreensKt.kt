package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat

import android.app.Activity
import android.content.Intent
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupUserEntity

/** Closes a group screen. */
fun Activity.finishFlow() = finish()

/** Hands [users] back to the screen that opened this one (the group list, which shows the picker with them again). */
fun Activity.returnSelectedUsers(users: ArrayList<GroupUserEntity>) =
    setResult(Activity.RESULT_OK, Intent().putExtra("org.sytavik.wbpalmstar.uex11818.base.ARG_CHAT_GROUP_USER_LIST", users))
