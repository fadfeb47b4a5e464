package binding

/**
 * The private chat's binding (layout activity_chat_private_message) under the name the chat
 * package's binding lookup (ui/chat ServiceLookup) imports; ChatPrivateMessageActivity makes it
 * the same way (createActivityBinding, INFLATE).
 */
typealias AppContext = org.sytavik.wbpalmstar.uex11818.databinding.ActivityChatPrivateMessageBinding
