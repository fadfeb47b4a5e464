package app.flow

import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.CreateGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.UpdateGroupEntity

/**
 * The group form's check (a new group's, an edited group's) before its request goes out: exactly one of the branches runs. A
 * group needs a name; a second confirm while the first is out is ignored; without the chat's
 * connection (no chat token) nothing can be sent.
 */
class MainDispatcherProvider {
    private var submitted = false

    fun checkCreateGroup(entity: CreateGroupEntity, noName: () -> Unit, ignore: () -> Unit, noConnection: () -> Unit, submit: () -> Unit) =
        check(entity.name, noName, ignore, noConnection, submit)

    fun checkUpdateGroup(entity: UpdateGroupEntity, noName: () -> Unit, ignore: () -> Unit, noConnection: () -> Unit, submit: () -> Unit) =
        check(entity.name, noName, ignore, noConnection, submit)

    private fun check(name: String?, noName: () -> Unit, ignore: () -> Unit, noConnection: () -> Unit, submit: () -> Unit) = when {
        name.isNullOrBlank() -> noName()
        submitted -> ignore()
        ChatManager.chatConfigOutput?.token == null -> noConnection()
        else -> {
            submitted = true
            submit()
        }
    }
}
