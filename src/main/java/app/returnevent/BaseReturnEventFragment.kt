/*
 * Passes values from the activity-shared ReturnEventViewModel to subclasses through two collectors
 * that start when the view is created and are tied to the view lifecycle owner. Null emissions are
 * skipped, and null parts are replaced with defaults, so the abstract callbacks only receive
 * non-null strings.
 */
package app.returnevent

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding as LayoutBinding
import app.coroutine.launchAndCollectIn
import fragment.BaseBindingFragment
import delegate.ViewBindingProperty

abstract class BaseReturnEventFragment<T : LayoutBinding> : BaseBindingFragment<T>() {
    private val viewModel: ReturnEventViewModel by ViewBindingProperty(ReturnEventViewModelProvider(this))

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeSelectionIds()
        observeNumericPair()
    }

    fun observeSelectionIds() {
        viewModel.rankingFlow.launchAndCollectIn(viewLifecycleOwner) {
            val (idOne, idTwo) = it ?: return@launchAndCollectIn
            // A missing id is passed on as "1".
            onIdsSelected(idOne ?: "1", idTwo ?: "1")
        }
    }

    fun observeNumericPair() {
        viewModel.validBetFlow.launchAndCollectIn(viewLifecycleOwner) {
            val (betType, betAmount) = it ?: return@launchAndCollectIn
            // Each value goes through toLong and back to text, and a null value becomes "0".
            onNumbersSelected(betType?.toLong()?.toString() ?: "0", betAmount?.toLong()?.toString() ?: "0")
        }
    }

    abstract fun onIdsSelected(idOne: String, idTwo: String)
    abstract fun onNumbersSelected(betType: String, betAmount: String)
}
