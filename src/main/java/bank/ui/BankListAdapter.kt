/*
 * A RecyclerView adapter that lists BankList entries, each with a radio button, and keeps a single
 * selected position. setData replaces the list and resets the selection to the first row. Each row
 * shows the bank name and a prefixed account number, with only the tail shown for wallets. The
 * icon comes from bankType or the bank name, and the radio tint comes from the current skin style.
 * Tapping a radio moves the selection, reports the bank to selectItemListener and redraws every
 * row so that only one stays checked.
 */
package bank.ui

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.constants.ColorRes
import app.config.DrawableIds
import app.constants.LayoutIds
import app.constants.StringRes
import app.config.ViewIds
import app.coroutine.getColorResource
import app.listener.OnConfirmListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.BankManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MoneyManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserUwListOutput.BankList

class BankListAdapter(var context: Context?) : RecyclerView.Adapter<BankListAdapter.BankViewHolder>() {

    /**
     * Index into banks. It starts at 0, so the first row is checked by default.
     */
    private var selectedPosition = 0

    var banks: List<BankList> = mutableListOf()

    /**
     * Read only while binding, to decide whether every row gets the crypto icon.
     */
    private var bankType: String = BankManager.TYPE_BANK

    var filter: String = ""

    inner class BankViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val iconView: ImageView = itemView.findViewById(ViewIds.bankIcon)
        val nameView: TextView = itemView.findViewById(ViewIds.bankName)
        val accountView: TextView = itemView.findViewById(ViewIds.bankAccount)
        val radioButton: RadioButton = itemView.findViewById(ViewIds.bankRadio)
    }

    fun setOnSelectItemListener(onSelectItemListener: OnConfirmListener) {
        this.selectItemListener = onSelectItemListener
    }

    /**
     * A null list becomes empty, and the selection goes back to the first row because positions
     * from the old list no longer apply.
     */
    fun setData(mData: List<BankList>?) {
        selectedPosition = 0
        banks = mData ?: mutableListOf()
        filter = ""
        notifyDataSetChanged()
    }

    fun setBankType(type: String) {
        bankType = type
    }

    /**
     * Reads banks directly at selectedPosition, so callers need a non-empty list.
     */
    fun getSelectedBank(): BankList {
        return banks[selectedPosition]
    }

    var selectItemListener : OnConfirmListener? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BankViewHolder {
        val itemView = LayoutInflater.from(parent.context).inflate(LayoutIds.itemBank, parent, false)
        return BankViewHolder(itemView)
    }

    override fun onBindViewHolder(holder: BankViewHolder, position: Int) {
        bindItem(holder, position)
    }

    override fun getItemCount(): Int = banks.size

    private fun bindItem(holder: BankViewHolder, position: Int) {
        // An exception while binding a row is printed, and that row stays partly bound.
        try {
            holder.apply {
                applyCheckTint(holder, SystemSettingsManager.getSkinStyle())
                nameView.text = banks[position].bankName.toString()
                // Both wallet types are shortened, and all other types show the full number. When
                // context is null, the prefix is empty.
                if (banks[position].uwType == BankManager.TYPE_EWALLET || banks[position].uwType == BankManager.TYPE_C2CWALLET) {
                    // wallet accounts only show their last two characters
                    accountView.text = "${context?.getString(StringRes.accountPrefix) ?: ""}" + banks[position].accountNo?.takeLast(2)
                } else {
                    accountView.text = "${context?.getString(StringRes.accountPrefix) ?: ""}" + banks[position].accountNo
                }
                if (bankType == BankManager.TYPE_CRYPTO) {
                    iconView.setImageResource(DrawableIds.cryptoIcon)
                } else {
                    // A null bank name is looked up as "". A result of -1 leaves the holder's
                    // current image in place.
                    val id = MoneyManager.getBankIcon(banks[position].bankName ?: "")
                    if (id != -1) {
                        iconView.setImageResource(id)
                    }
                }
                // The listener is replaced on each bind, so it carries the position from the
                // latest bind.
                radioButton.setOnClickListener {
                    onItemClick(holder, position, it)
                }
                radioButton.isChecked = selectedPosition == position
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun onItemClick(holder: BankViewHolder, position: Int, it: View) {
        // Selection uses the holder's live adapter position, while the listener gets the bank at
        // the bound position.
        selectedPosition = holder.adapterPosition
        selectItemListener?.onSelect(banks[position])
        // A full refresh lets every row recompute isChecked, which unchecks the previous choice.
        notifyDataSetChanged()
    }

    private fun applyCheckTint(holder: BankViewHolder, mColor: String?) {
        holder.radioButton.buttonTintList = createCheckTint(mColor)
    }

    fun createCheckTint(mColor: String?): ColorStateList {
        // The colour name is "skinPrimary" plus the style as given, with no lowercasing, so "Blue"
        // looks up "skinPrimaryBlue". A null context gives 0.
        val color = context?.let { getColorResource(it, "skinPrimary$mColor") } ?: 0
        // The unchecked state comes first, so it pairs with radioUnchecked, and the checked state
        // pairs with the skin colour.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        val colors = context?.resources?.let {
            intArrayOf(
                it.getColor(ColorRes.radioUnchecked),
                color
            )
        }

        return ColorStateList(states, colors)
    }

}
