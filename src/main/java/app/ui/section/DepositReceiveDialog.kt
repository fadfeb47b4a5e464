/*
 * Holds the helpers for a dialog that shows deposit data from a shared YuebaoViewModel. A nested
 * factory gets that view model from the host activity, and another inflates the
 * DepositReceiveBinding layout. CurrentTimeSyncAction works out the current time adjusted by
 * UserDataManager, turns it into epoch-millisecond text and writes it to the time view on the main
 * thread. The remaining classes space the rows of a RecyclerView and order unclaimed entries by
 * interest time.
 */
package app.ui.section

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.DepositReceiveBinding
import app.coroutine.coroutineHandler
import app.viewmodel.YuebaoViewModel
import fragment.BindingMode
import fragment.ViewBindingHelper
import java.text.SimpleDateFormat
import java.util.Comparator
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.YuebaoDepositInfoData

class DepositReceiveDialog : DialogFragment() {
    private val binding by ViewBindingHelper.manual<DepositReceiveBinding>(this)

    private fun String.formatTimestampOrDefault(
        pattern: String? = null,
        placeholder: String? = null
    ): String {
        // Text that does not parse as a Long gives the placeholder, or "--" when none is passed.
        // For example, "abc" with no placeholder gives "--".
        val time = toLongOrNull() ?: return placeholder ?: "--"
        // The text is read as epoch milliseconds and formatted in the device's default locale. A
        // new formatter is built on every call.
        return SimpleDateFormat(pattern ?: "yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(Date(time))
    }

    class ViewModelFactory(private val fragment: Fragment) :
        (Fragment) -> ViewModel {
        override fun invoke(it: Fragment): ViewModel {
            // The invoke argument is ignored and the constructor's fragment is used instead.
            // Because the view model is scoped to the activity, each fragment of that activity
            // gets the same YuebaoViewModel.
            return ViewModelProvider(fragment.requireActivity()).get(
                YuebaoViewModel::class.java
            )
        }
    }

    class CurrentTimeSyncAction(private val dialog: DepositReceiveDialog) {
        suspend operator fun invoke() {
            // The offset from UserDataManager is subtracted from the device clock. For example, a
            // clock of 1_000_000 ms and an offset of 5_000 give 995_000.
            val sysTimeMs = System.currentTimeMillis() - UserDataManager.getDiffTime()
            val formattedTime = sysTimeMs.toString()
            withContext(Dispatchers.Main + coroutineHandler()) {
                // The formatter is a private extension declared inside the dialog, so the call
                // needs the dialog as its receiver, which with(dialog) supplies.
                dialog.binding.tvCurrentTime.text = with(dialog) { formattedTime.formatTimestampOrDefault() }
            }
        }
    }

    class FragmentBindingFactory(private val fragment: Fragment, private val container: ViewGroup?, private val attachToRoot: Boolean, private val mode: BindingMode) :
        (Fragment) -> ViewBinding {
        override fun invoke(it: Fragment): ViewBinding {
            // The stored fragment, container, attach flag and mode are passed on, and the invoke
            // argument is not used.
            return ViewBindingHelper.inflate(fragment, DepositReceiveBinding::class.java, container, attachToRoot, mode)
        }
    }

    class BottomSpacingDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            val itemCount = parent.adapter?.itemCount
            // Only the last adapter row gets no bottom gap, and every other row gets 8dp. With no
            // adapter, itemCount is null, so all rows get 8dp.
            outRect.bottom = if (itemCount != null && position == itemCount - 1) 0 else dpToPx<Int>(8f)
        }
    }

    class UnClaimedTimeComparator : Comparator<YuebaoDepositInfoData.UnClaimed> {
        override fun compare(
            o1: YuebaoDepositInfoData.UnClaimed,
            o2: YuebaoDepositInfoData.UnClaimed
        ): Int {
            // Entries are ordered by interestTime through compareValues, which places a null
            // before any non-null value.
            return compareValues(o1.interestTime, o2.interestTime)
        }
    }
}
