package base

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.EventBus

/**
 * Registers [owner] with EventBus while it is started (from onStart to onStop), when a class
 * between it and [base] declares @Subscribe methods: EventBus refuses a subscriber without any.
 */
class StartedSubscriber(private val owner: Any, private val base: Class<*>) {

    private var registered = false

    fun start() {
        if (!registered && hasSubscriberMethods()) {
            EventBus.getDefault().register(owner)
            registered = true
        }
    }

    fun stop() {
        if (registered) {
            EventBus.getDefault().unregister(owner)
            registered = false
        }
    }

    private fun hasSubscriberMethods(): Boolean =
        generateSequence<Class<*>>(owner.javaClass) { it.superclass }
            .takeWhile { it != base }
            .any { type -> type.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) } }
}
