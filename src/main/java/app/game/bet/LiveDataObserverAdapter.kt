/*
 * Wraps a Kotlin lambda as a LiveData Observer, passes each value to it and exposes the lambda as
 * its function delegate.
 */
package app.game.bet

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

private class LiveDataObserverAdapter(
    private val observer: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        observer.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return observer
    }

    /**
     * Equality follows the wrapped lambda, so two adapters around one function compare equal.
     */
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashes the same delegate that equals compares, keeping the two consistent.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
