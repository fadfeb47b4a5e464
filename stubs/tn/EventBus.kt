// Stands in for org.greenrobot.eventbus under its obfuscated names: c_2 hands on to
// EventBus.getDefault() (c() = getDefault, k = post, o = register, q = unregister);
// l_2 and EventSubscribe are its @Subscribe. EventBus is the readable name of c_2.
package tn

class c_2 private constructor(val bus: org.greenrobot.eventbus.EventBus) {
    fun k(event: Any) = bus.post(event)

    fun o(subscriber: Any) = bus.register(subscriber)

    fun q(subscriber: Any) = bus.unregister(subscriber)

    companion object {
        private val instance by lazy { c_2(org.greenrobot.eventbus.EventBus.getDefault()) }

        @JvmStatic
        fun c(): c_2 = instance

        @JvmStatic
        fun getDefault(): c_2 = instance
    }
}

typealias EventBus = c_2

typealias l_2 = org.greenrobot.eventbus.Subscribe

typealias EventSubscribe = org.greenrobot.eventbus.Subscribe
