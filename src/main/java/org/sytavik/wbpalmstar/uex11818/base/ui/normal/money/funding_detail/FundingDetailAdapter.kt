/*
 * Lists funding records in a RecyclerView and shows a single empty-state row when there are none.
 * The row content depends on a tab type. setData replaces the records and refreshes the list.
 * setBills fills a table that turns a numeric transaction type into a display name, but it does
 * not refresh, so names appear only on later binds. On the operation tab a row shows the time, the
 * prize description and a reward label. Other tabs show the order number, time, bill name and
 * formatted amount, and tapping a row there copies the order number and shows a toast.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.money.funding_detail

import android.annotation.SuppressLint
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.FundingOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserBillOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.FundingDetailEmptyBinding
import org.sytavik.wbpalmstar.uex11818.base.databinding.FundingDetailItemBinding
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil
import app.util.ClickTracker
import app.util.CurrencyFormatter
import app.util.ToastUtil

open class FundingDetailAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Elements may be null; bind reads every field through safe calls, so a null record produces
     * blank or "--" text.
     */
    private var items: ArrayList<FundingOutput.Data?> = ArrayList<FundingOutput.Data?>()
    private var bills: ArrayList<UserBillOutput.Data> = ArrayList<UserBillOutput.Data>()
    /**
     * Defaults to the RETURN tab. setTabType does not refresh, so a new type applies only at the
     * next bind, and to row taps right away.
     */
    private var tabType: Int = FundingDetailActivity.TabType.RETURN.type

    fun setTabType(type: Int) {
        tabType = type
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<FundingOutput.Data?>?) {
        items.clear()
        // A null list becomes empty, which switches the adapter to its single empty row.
        items.addAll(list ?: ArrayList<FundingOutput.Data?>())
        notifyDataSetChanged()
    }

    fun setBills(table: List<UserBillOutput.Data>) {
        bills.clear()
        // Without a notify call, rows already bound keep their old bill names until they are bound
        // again.
        bills.addAll(table)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // View type 0 inflates a record row. Any other type, in practice 1 from getItemViewType,
        // inflates the empty row.
        return if (viewType == 0) {
            val binding: FundingDetailItemBinding = FundingDetailItemBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            ItemViewHolder(binding)
        } else {
            val binding: FundingDetailEmptyBinding = FundingDetailEmptyBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            EmptyViewHolder(binding)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Exceptions while binding are printed and swallowed. That row is left partly bound, for
        // example after a non-numeric tranType fails in getBillName.
        try {
            if (holder is EmptyViewHolder) {
                holder.showEmptyView()
            } else if (holder is ItemViewHolder) {
                holder.bind(position)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun getItemCount(): Int {
        // An empty list still reports one item so the empty row can appear. For example, 0 records
        // gives a count of 1 with type 1, and 3 records give a count of 3 with type 0.
        return if (items.isEmpty()) 1 else items.size
    }

    override fun getItemViewType(position: Int): Int {
        return if (items.isEmpty()) 1 else 0
    }

    fun copyToClipboard(context: Context?, content: String, event: () -> Unit) {
        // Nothing happens without a context. With a context, the callback runs even when the
        // clipboard service is null and nothing was copied.
        if (context != null) {
            val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
            val clipData = ClipData.newPlainText("sticky_msg", content)
            clipboard?.setPrimaryClip(clipData)
            event.invoke()
        }
    }

    class EmptyViewHolder(private val binding: FundingDetailEmptyBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun showEmptyView() {
            binding.emptyView.visibility = View.VISIBLE
        }
    }

    inner class ItemViewHolder constructor(private val binding: FundingDetailItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // Tapping a row copies its order number, except on the operation tab
            binding.itemLayout.setOnClickListener { view: View? ->
                ClickTracker.track(view)
                // tabType is read when the row is tapped, not when it was bound.
                if (tabType != FundingDetailActivity.TabType.AMOUNT_OF_OPERATION.type) {
                    // This copies the order number text currently shown in the row, not a field
                    // read from the record.
                    copyToClipboard(binding.root.getContext(), binding.tvOrderNo.getText().toString()) {
                        showCopiedToast(
                            binding
                        )
                    }
                }
            }
        }

        private fun showCopiedToast(binding: FundingDetailItemBinding) {
            val str = binding.root.getContext().getResources().getString(R.string.copy_success)
            ToastUtil.showShortToast(binding.root.getContext(), str)
        }

        @SuppressLint("SetTextI18n", "ResourceType")
        fun bind(position: Int) {
            val item = items[position]
            if (tabType == FundingDetailActivity.TabType.AMOUNT_OF_OPERATION.type) {
                binding.tvOrderNo.visibility = View.GONE
                binding.tvTime.text = TimeUtil.formatTime(
                    item?.createdAt,
                    if (AppGlobals.getCountryTheme() == "vi") "HH:mm dd-MM-yyyy" else "yyyy-MM-dd HH:mm"
                )
                binding.tvType.text = (if (item?.prizeDesc != null) item.prizeDesc else "")
                binding.tvAmount.text =
                    when (if (item != null) item.rewardStatus else null) {
                        1 -> binding.root.getContext()
                            .getString(R.string.reward_status_first_label)

                        3 -> binding.root.getContext().getString(
                            R.string.reward_status_first_label
                        )

                        4 -> binding.root.getContext()
                            .getString(R.string.reward_status_second_label)

                        5 -> binding.root.getContext()
                            .getString(R.string.reward_status_second_label)

                        else -> "--"
                    }
            } else {
                binding.tvOrderNo.visibility = View.VISIBLE
                binding.tvOrderNo.text = item?.orderNo
                binding.tvTime.text = TimeUtil.formatTime(
                    item?.addTime?.toLong(),
                    if (AppGlobals.getCountryTheme() == "vi") "HH:mm dd-MM-yyyy" else "yyyy-MM-dd HH:mm"
                )
                binding.tvType.text = if (item?.tranType != null) getBillName(item.tranType!!) else ""
                // A null money value sets null text, which clears any amount left over from a
                // recycled row.
                binding.tvAmount.text = if (item?.money != null) CurrencyFormatter.formatNumericString(
                    item.money
                ) else null
            }
        }
    }

    companion object

    private fun getBillName(s: String): String {
        // Takes the first bill whose type equals the parsed tranType and replaces spaces with line
        // breaks, so "Bank Deposit" shows on two lines. No match gives "". A non-numeric tranType
        // throws here.
        return bills.firstOrNull { it.type == s.toInt() }?.name?.replace(" ", "\n") ?: ""
    }
}
