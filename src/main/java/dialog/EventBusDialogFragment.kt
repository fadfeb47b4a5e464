package dialog

import org.greenrobot.eventbus.Subscribe
import tn.c_2

/**
 * A dialog that takes EventBus events while it is shown: it registers when the dialog starts
 * showing (onStart) and unregisters when it stops, which a dismiss always passes through.
 * EventBus refuses a subscriber without @Subscribe methods, so a subclass that declares none is
 * not registered.
 */
abstract class EventBusDialogFragment : BaseDialogFragment() {

    private var registered = false

    override fun onStart() {
        super.onStart()
        if (!registered && hasSubscriberMethods()) {
            c_2.c().o(this)
            registered = true
        }
    }

    override fun onStop() {
        if (registered) {
            c_2.c().q(this)
            registered = false
        }
        super.onStop()
    }

    private fun hasSubscriberMethods(): Boolean =
        generateSequence<Class<*>>(javaClass) { it.superclass }
            .takeWhile { it != EventBusDialogFragment::class.java }
            .any { type -> type.declaredMethods.any { it.isAnnotationPresent(Subscribe::class.java) } }
}
