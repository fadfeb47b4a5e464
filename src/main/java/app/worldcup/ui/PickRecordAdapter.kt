/*
 * Displays a paged list of a user's match pick records, one row per record. Paging data flows into
 * the adapter, which creates a view holder for each visible row. The holder sets sizes, margins
 * and text styling once, when it is created, using the screen density. On every bind, bindRecord
 * fills in the record's date, pick outcome, team flags, names and scores. Rows are matched across
 * page updates by order number and are redrawn when any field of the record changes.
 */
package app.worldcup.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.paging.PagingDataAdapter
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemFifaPickRecordBinding
import app.chat.density
import app.chat.typeface
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.setMargins
import app.coroutine.setSize
import app.stage.labels.TeamLabelResolver
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaPickStatus
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaUserPickRecord

internal class PickRecordAdapter :
    PagingDataAdapter<FifaUserPickRecord, PickRecordAdapter.PickViewHolder>(DIFF_CALLBACK) {
    companion object {
        /**
         * Two records count as the same row when their orderNo values match. Contents are compared
         * with equals, so a change to any field rebinds that row.
         */
        private val DIFF_CALLBACK = object : DiffUtil.ItemCallback<FifaUserPickRecord>() {
            override fun areContentsTheSame(oldItem: FifaUserPickRecord, newItem: FifaUserPickRecord) = oldItem == newItem
            override fun areItemsTheSame(oldItem: FifaUserPickRecord, newItem: FifaUserPickRecord) = oldItem.orderNo == newItem.orderNo
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PickViewHolder {
        val binding = ItemFifaPickRecordBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PickViewHolder(binding)
    }

    override fun onBindViewHolder(holder: PickViewHolder, position: Int) {
        // getItem returns null for placeholders that have not loaded yet, and such rows are not
        // bound here.
        getItem(position)?.let { holder.bindRecord(it) }
    }

    internal inner class PickViewHolder(private val binding: ItemFifaPickRecordBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Sizing runs once per holder rather than on every bind, because every row uses the same
         * dimensions. Text sizes are set in pixel units because the values are already converted
         * from dp.
         */
        init {
            binding.root.apply {
                setSize(height = dpToPx(56))
            }

            listOf(
                binding.tvPickTime,
                binding.tvPickResult,
                binding.tvHomeCountryName,
                binding.tvAwayCountryName
            ).forEach {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(10))
                it.setMargins(right = dpToPx(8))
            }

            binding.ivHomeFlag.run {
                setSize(dpToPx(21), dpToPx(14))
                setMargins(left = dpToPx(8))
            }

            binding.ivAwayFlag.run {
                setSize(dpToPx(21), dpToPx(14))
            }

            listOf(binding.tvHomeScore, binding.tvAwayScore).forEach {
                it.setMargins(right = dpToPx(8))
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(10))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.typeface = Typeface.create(typeface(), 500, false)
                } else {
                    it.setTypeface(typeface(), Typeface.BOLD)
                }
            }

            binding.tvHomeCountryName.setMargins(left = dpToPx(4))

            binding.tvAwayCountryName.setMargins(left = dpToPx(4))
        }

        // Converts dp to whole pixels; positive values below one pixel become one pixel
        private fun dpToPx(value: Int): Int {
            // For example, 56 dp at density 2.75 gives 154 px.
            val px = value * density()
            return (if (px > 0f && px < 1f) 1f else px).roundToInt()
        }

        private fun dpToPxFloat(value: Int): Float {
            return value * density()
        }

        fun bindRecord(item: FifaUserPickRecord) {
            binding.root.apply {
                // Alternates the background by row parity so that odd and even rows differ. It
                // uses bindingAdapterPosition, which is read at bind time.
                binding.root.setBackgroundColor(
                    if (bindingAdapterPosition % 2 == 1) Color.parseColor("#F6F8FF") else Color.parseColor(
                        "#F0F4FF"
                    )
                )
            }
            binding.tvPickTime.text = formatDate(item.addTime)

            // A pending pick shows the chosen side and a dash, while a win or loss adds the
            // localized outcome after the side. A cancelled pick replaces the whole text with the
            // cancelled label, and any other status sets no text.
            when (item.statusEnum) {
                FifaPickStatus.PENDING -> binding.tvPickResult.text = "${pickSideLabel(item.pickSide)} / -"
                FifaPickStatus.WIN -> binding.tvPickResult.text =
                    "${pickSideLabel(item.pickSide)} / ${binding.root.context.getString(StringRes.pick_status_win)}"

                FifaPickStatus.LOSS -> binding.tvPickResult.text =
                    "${pickSideLabel(item.pickSide)} / ${binding.root.context.getString(StringRes.pick_status_loss)}"

                FifaPickStatus.CANCELLED -> binding.tvPickResult.text =
                    binding.root.context.getString(StringRes.pick_status_cancelled)

                else -> Unit
            }
            binding.ivHomeFlag.setImageResource(TeamLabelResolver.resourceFor(item.homeEnSortName, false))
            binding.ivAwayFlag.setImageResource(TeamLabelResolver.resourceFor(item.awayEnSortName, false))
            binding.tvHomeCountryName.text = item.homeName
            binding.tvAwayCountryName.text = item.awayName
            // A missing score is shown as a dash.
            binding.tvHomeScore.text = item.homeScore?.toString() ?: "-"
            binding.tvAwayScore.text = item.awayScore?.toString() ?: "-"

            // The higher score gets the highlight colour. On a tie the else branch runs, so a 1–1
            // result highlights the away score.
            if (item.homeScore != null && item.awayScore != null) {
                if (item.homeScore > item.awayScore) {
                    binding.tvHomeScore.setTextColor(Color.parseColor("#2A45FE"))
                    binding.tvAwayScore.setTextColor(Color.parseColor("#D9000000"))
                } else {
                    binding.tvHomeScore.setTextColor(Color.parseColor("#D9000000"))
                    binding.tvAwayScore.setTextColor(Color.parseColor("#2A45FE"))
                }
            } else {
                // If either score is missing, both use the default colour, which clears any
                // highlight left from an earlier bind of a recycled row.
                binding.tvHomeScore.setTextColor(Color.parseColor("#D9000000"))
                binding.tvAwayScore.setTextColor(Color.parseColor("#D9000000"))
            }
        }

        /**
         * Returns an empty string for a null or zero time and for any formatting failure. The time
         * is read as epoch milliseconds. The pattern depends on the app's country theme and always
         * puts the hour and minute on a second line.
         */
        fun formatDate(time: Long?): String {
            return if (time != null && time != 0L) {
                try {
                    val dateFormat = when (AppGlobals.instance.countryTheme) {
                        "cn" -> "yyyy/MM/dd\nHH:mm"
                        "ph" -> "MM/dd/yyyy\nHH:mm"
                        else -> "dd/MM/yyyy\nHH:mm"
                    }
                    // A new formatter is built on each call, using the device's default locale.
                    val sdf = SimpleDateFormat(dateFormat, Locale.getDefault())
                    return sdf.format(Date(time))
                } catch (e: Exception) {
                    return ""
                }
            } else {
                ""
            }
        }

        /**
         * Only the exact string "1" maps to the home label. Null or any other value is labelled
         * away.
         */
        fun pickSideLabel(pickSide: String?): String {
            return if (pickSide == "1") {
                binding.root.context.getString(StringRes.pick_side_home)
            } else {
                binding.root.context.getString(StringRes.pick_side_away)
            }
        }
    }
}
