/*
 * Shows a single-choice list of fiat deposit pay types in a RecyclerView, each row labelled with
 * its pay type's tab title. populate rebuilds the backing list from a map, preselects the first
 * entry, reports it through mListener and redraws. Tapping a row clears every selected flag, marks
 * that row, reports it and redraws the whole list, so at most one item stays selected. mListener
 * should be assigned before populate, or the initial selection goes to the no-op listener.
 */
package app.recharge2

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemPayTypeBinding
import app.chat.dp
import app.constants.ColorRes
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.setSize
import app.coroutine.setViewPadding
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment.FiatDepositFragment

class PayTypeAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val items: ArrayList<PayTypeItem> = arrayListOf()
    /**
     * Defaults to a listener that ignores callbacks, so callers never need to null-check it.
     */
    var mListener: SelectionListener = NoOpSelectionListener()

    fun interface SelectionListener {
        fun onSelected(entity: PayTypeItem)
    }

    class PayTypeItem {
        var payType: FiatDepositFragment.PayType? = null
        var payments: List<FiatPayment> = arrayListOf()
        var selected: Boolean = false
    }

    /**
     * Items follow the map's iteration order, so the map's first entry becomes the preselected
     * one; an empty map leaves the list empty and fires no callback.
     */
    fun populate(payments: Map<FiatDepositFragment.PayType, List<FiatPayment>>) {
        items.clear()
        payments.entries.forEach {
            items.add(PayTypeItem().apply {
                payType = it.key
                this.payments = it.value
            })
        }
        if (items.isNotEmpty()) {
            items.firstOrNull()?.selected = true
            mListener.onSelected(items.first())
        }
        notifyDataSetChanged()
    }

    inner class PayTypeViewHolder(val binding: ItemPayTypeBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind(position: Int) {
            // A null payType falls back to the default title string.
            binding.tvPaymentType.text = itemView.context.getString(
                items[position].payType?.tabTitleResource ?: StringRes.payTypeDefault
            )
            binding.tvPaymentType.isSelected = items[position].selected
        }

        init {
            with(binding.tvPaymentType) {
                setSize(height = 32.dp, width = 100.dp)
                // Only the horizontal padding is set; top and bottom keep their defaults
                setViewPadding(left = 4.dp, right = 4.dp)
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) {
                    setTextColor(itemView.context.getColor(ColorRes.textNight))
                }
            }
            binding.root.setOnClickListener(::onItemClicked)
        }

        private fun onItemClicked(view: View) {
            // Clicks on a holder that has no adapter position, such as one being removed, are
            // ignored.
            if (adapterPosition == RecyclerView.NO_POSITION) return
            clearSelection()
            items[adapterPosition].selected = true
            binding.tvPaymentType.isSelected = items[adapterPosition].selected
            mListener.onSelected(items[adapterPosition])
            // Redrawing every row is what removes the highlight from the previously selected one.
            notifyDataSetChanged()
        }

        /**
         * Resets the flag on every item, whatever its current state, before the tapped item is
         * marked.
         */
        fun clearSelection() {
            items.forEachIndexed { _, item ->
                if (item.selected) {
                    item.selected = false
                } else {
                    item.selected = false
                }
            }
        }
    }

    class NoOpSelectionListener : SelectionListener {
        override fun onSelected(entity: PayTypeItem) {
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = ItemPayTypeBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return PayTypeViewHolder(inflater)
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder always returns a PayTypeViewHolder, so this check holds for every
        // bound row.
        if (holder is PayTypeViewHolder) {
            holder.bind(position)
        }
    }
}
