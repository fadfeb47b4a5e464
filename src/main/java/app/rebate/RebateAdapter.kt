/*
 * Lists third-party rebate entries in a RecyclerView. setRebates replaces the adapter's own copy
 * of the entries and redraws every row. Each bind fills one row from the entry at its position
 * with a name, a currency-signed amount and a limit mark.
 */
package app.rebate

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemThirdRebateBinding
import app.util.CurrencyFormatter
import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdRebateEntity

/**
 * The claimable third-party rebates, one row per game maker: its name, the rebate amount, and a
 * mark when the maker's rebate has reached its limit.
 */
class RebateAdapter : RecyclerView.Adapter<RebateAdapter.Holder>() {

    class Holder(val binding: ItemThirdRebateBinding) : RecyclerView.ViewHolder(binding.root)

    private val rebates = mutableListOf<ThirdRebateEntity>()

    @SuppressLint("NotifyDataSetChanged")
    fun setRebates(list: List<ThirdRebateEntity>) {
        rebates.clear()
        rebates.addAll(list)
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int = rebates.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder =
        Holder(ItemThirdRebateBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: Holder, position: Int) {
        val item = rebates[position]
        val b = holder.binding
        // Uses firmType when firmCode is null, then empty text, so the row never shows "null".
        b.tvFirmName.text = item.firmCode ?: item.firmType ?: ""
        // thirdDebate arrives as text, and a value that is not a number reaches formatNumber as
        // null.
        b.tvRebate.text = "${AppConfigManager.currencySign} ${CurrencyFormatter.formatNumber(item.thirdDebate?.toDoubleOrNull())}"
        // GONE rather than INVISIBLE, so the row frees the mark's space when the limit is not
        // reached.
        b.tvLimit.visibility = if (item.debateLimit) View.VISIBLE else View.GONE
    }
}
