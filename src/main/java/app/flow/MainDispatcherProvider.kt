package app.flow

import org.sytavik.wbpalmstar.uex11818.base.data.manager.ChatManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity.groupchat.CreateGroupEntity

/**
 * The new group form's check before its request goes out: exactly one of the branches runs. A
 * group needs a name; a second confirm while the first is out is ignored; without the chat's
 * connection (no chat token) nothing can be sent.
 */
class MainDispatcherProvider {
    private var submitted = false

    fun checkCreateGroup(entity: CreateGroupEntity, noName: () -> Unit, ignore: () -> Unit, noConnection: () -> Unit, submit: () -> Unit) = when {
        entity.name.isNullOrBlank() -> noName()
        submitted -> ignore()
        ChatManager.chatConfigOutput?.token == null -> noConnection()
        else -> {
            submitted = true
            submit()
        }
    }
}
