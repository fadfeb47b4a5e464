package guard

import org.sytavik.wbpalmstar.uex11818.base.data.manager.LoginManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.chat.ChatConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupMessageEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.GroupRoomEntity

/** The group list's choices: each check runs exactly one of the branches it is handed. */
class ClickGuard {

    /** A message of no group changes nothing ([ignore]); one of a group moves it up ([update]). */
    fun guardMessage(entity: GroupMessageEntity, ignore: () -> Unit, update: () -> Unit) =
        if (entity.groupId == null) ignore() else update()

    /** A joined room opens ([enter]); another is joined, with its password asked first when it has one. */
    fun guardRoom(entity: GroupRoomEntity, askPassword: () -> Unit, join: () -> Unit, enter: () -> Unit) = when {
        entity.isJoined -> enter()
        entity.isPassword == true -> askPassword()
        else -> join()
    }

    /** A member's tap goes on ([member]); a guest or a visitor is asked to log in ([needLogin]). */
    fun guardClick(member: () -> Unit, needLogin: () -> Unit) =
        if (LoginManager.isLogin && !LoginManager.isGuestLogin()) member() else needLogin()

    /** Groups may be made by a user who may speak in the chat. */
    fun guardOutput(config: ChatConfigOutput, show: () -> Unit, hide: () -> Unit) =
        if (config.chatSpeak == true) show() else hide()
}
