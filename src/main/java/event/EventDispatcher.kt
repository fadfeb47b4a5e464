package event

/** The app's event bus (EventBus.getDefault().post, as the menu refresh is posted elsewhere). */
typealias EventDispatcher = org.greenrobot.eventbus.EventBus
