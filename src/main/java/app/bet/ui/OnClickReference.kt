/*
 * Acts as a bound reference to ObsanorPlayFragment's suspend onClick, whose one argument is the
 * continuation. invoke forwards that continuation and the bound fragment to
 * callDispatchPlayItemClicked.
 */
package app.bet.ui

import kotlin.coroutines.Continuation
import kotlin.jvm.functions.Function1
import kotlin.jvm.internal.FunctionReferenceImpl

class OnClickReference(receiver: ObsanorPlayFragment) : FunctionReferenceImpl(
    1,
    receiver,
    ObsanorPlayFragment::class.java,
    "onClick",
    "onClick(Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
    0
), Function1<Continuation<*>, Any?> {

    override fun invoke(p1: Continuation<*>): Any? =
        ObsanorPlayFragment.callDispatchPlayItemClicked(receiver as ObsanorPlayFragment, p1)
}
