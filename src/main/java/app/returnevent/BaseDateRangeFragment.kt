/*
 * Shows a pair of ids and a pair of dates from a shared ReturnEventViewModel to a subclass. Once
 * the view exists it starts two collectors tied to the view lifecycle owner and skips null
 * emissions. The ids go to onRangeSelected. The dates are reformatted from yyyy-MM-dd to
 * yyyy/MM/dd and joined into one label for showRangeLabel.
 */
package app.returnevent

import android.os.Bundle
import android.view.View
import androidx.viewbinding.ViewBinding as LayoutBinding
import app.core.AppGlobals
import app.coroutine.launchAndCollectIn
import fragment.BaseBindingFragment
import logging.Logger
import delegate.ViewBindingProperty
import java.text.SimpleDateFormat
import java.util.Locale

abstract class BaseDateRangeFragment<T : LayoutBinding> : BaseBindingFragment<T>() {

    /**
     * The provider looks the model up on the host activity, so this fragment shares one instance
     * with the other fragments in that activity.
     */
    private val viewModel: ReturnEventViewModel by ViewBindingProperty(
        DateRangeViewModelProvider(this)
    )

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeRangeSelection()
        observeRangeLabel()
    }

    fun observeRangeSelection() {
        viewModel.rankingFlow.launchAndCollectIn(viewLifecycleOwner) {
            val (startId, endId) = it?.run { first to second } ?: return@launchAndCollectIn

            onRangeSelected(startId, endId)
        }
    }

    private fun observeRangeLabel() {
        viewModel.eventDateFlow.launchAndCollectIn(viewLifecycleOwner) {
            val (first, second) = it?.run { first to second } ?: return@launchAndCollectIn
            with(this) {
                // With theme "ph" the two dates are joined by " - ", and otherwise by " ~ ".
                when (AppGlobals.countryTheme) {
                    "ph" -> {
                        showRangeLabel("${first.formatDate()} - ${second.formatDate()}")
                    }
                    else -> {
                        showRangeLabel("${first.formatDate()} ~ ${second.formatDate()}")
                    }
                }
            }
        }
    }

    abstract fun showRangeLabel(label: String)

    abstract fun onRangeSelected(startId: String?, endId: String?)

    /**
     * A null receiver, or text that does not start with a yyyy-MM-dd date, makes parsing throw;
     * the error is logged and an empty string is returned, which leaves that side of the label
     * blank.
     */
    private fun String?.formatDate(): String {
        return try {
            val oldFormat = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
            val newFormat = SimpleDateFormat("yyyy/MM/dd", Locale.getDefault())
            oldFormat.parse(this)?.let { newFormat.format(it) } ?: ""
        } catch (e: Exception) {
            Logger.log(e.toString())
            ""
        }
    }
}
