package base

import org.greenrobot.eventbus.Subscribe
import tn.c_2

/**
 * Registers [owner] with EventBus while it is started (from onStart to onStop), when a class
 * between it and [base] declares @Subscribe methods: EventBus refuses a subscriber without any.
 */
class StartedSubscriber(private val owner: Any, private val base: Class<*>) {

    private var registered = false

    fun start() {
        if (!registered && hasSubscriberMethods()) {
            c_2.c().o(owner)
            registered = true
        }
    }

    fun stop() {
        if (registered) {
            c_2.c().q(owner)
            registered = false
        }
    }

    private fun hasSubscriberMethods(): Boolean =
        generateSequence<Class<*>>(owner.javaClass) { it.superclass }
            .takeWhile { it != base }
            .any { type -> type.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) } }
}
