package dialog

import base.StartedSubscriber

/**
 * A dialog that takes EventBus events while it is shown: it registers when the dialog starts
 * showing (onStart) and unregisters when it stops, which a dismiss always passes through.
 * EventBus refuses a subscriber without @Subscribe methods, so a subclass that declares none is
 * not registered.
 */
abstract class EventBusDialogFragment : BaseDialogFragment() {

    private val subscriber = StartedSubscriber(this, EventBusDialogFragment::class.java)

    override fun onStart() {
        super.onStart()
        subscriber.start()
    }

    override fun onStop() {
        subscriber.stop()
        super.onStop()
    }
}
