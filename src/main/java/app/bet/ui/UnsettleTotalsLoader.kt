/*
 * Fills the unsettled-records section. It reads the ranking list from the fragment's
 * TopInfoViewModel, or uses an empty list when useEmptyList is set, then updates the count, total,
 * list and visibility views on the main thread.
 */
package app.bet.ui

import android.view.View
import app.binding.ObsanorPlayBinding
import app.constants.StringRes
import app.record.TaldaTorAdapter
import app.util.CurrencyFormatter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager

class UnsettleTotalsLoader(
    private val useEmptyList: Boolean,
    private val fragment: ObsanorPlayFragment,
    private val binding: ObsanorPlayBinding
) {

    suspend fun load() {
        val unsettleUserList = if (useEmptyList) {
            emptyList()
        } else {
            ObsanorPlayFragment.accessTopInfoViewModel(fragment).getRankingStateFlow().value
        }
        val displayList = if (useEmptyList) {
            emptyList()
        } else {
            // Shows 20 rows when expanded, otherwise 10. For example, 25 entries shown collapsed
            // display 10.
            unsettleUserList.take(if (binding.tvExpandTaldaTor.isSelected) 20 else 10)
        }

        // Entries whose totalMoney is missing or not numeric are skipped: "12.5", "x" and "7" give
        // 19.5. An empty list gives a null total.
        val totalValue = unsettleUserList.mapNotNull { it.totalMoney?.toDoubleOrNull() }
            .reduceOrNull(Double::plus)

        // The view updates switch to the main thread because load may run elsewhere.
        withContext(Dispatchers.Main) {
            binding.ivNoRecord.visibility = if (displayList.isEmpty()) View.VISIBLE else View.GONE
            // The expand toggle appears only when there are more than 10 entries, that is, when
            // expanding would show more.
            binding.tvExpandTaldaTor.visibility = if (unsettleUserList.size > 10) View.VISIBLE else View.GONE
            binding.tvRecordCount.text = "${unsettleUserList.size} ${fragment.getString(StringRes.record_count_unit)}"
            binding.tvTotalAmount.text =
                "${AppConfigManager.currencySign} ${CurrencyFormatter.formatNumber(totalValue)}"
            (binding.recordList.adapter as? TaldaTorAdapter)?.submitList(displayList)
        }
    }
}
