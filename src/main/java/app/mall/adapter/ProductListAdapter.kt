/*
 * Feeds a RecyclerView of redeem notices. setItems replaces the whole list and redraws it. With
 * two or more notices the adapter reports Int.MAX_VALUE rows and binds row n to notice n modulo
 * the list size, so scrolling never reaches an end. Each holder sets its text size and colour
 * once, when it is created, and bind only swaps the text.
 */
package app.mall.adapter

import android.annotation.SuppressLint
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.ItemRedeemNotifyBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.getColorResource
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RedeemNotify

/**
 * The points mall's announcement line: who redeemed what, one notice a row. With more than one
 * notice the list repeats without end, so the screen can keep scrolling it forward.
 */
class ProductListAdapter : RecyclerView.Adapter<ProductListAdapter.NotifyViewHolder>() {

    private val notifies = mutableListOf<RedeemNotify>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<RedeemNotify>) {
        notifies.clear()
        notifies.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * With one notice the count is 1 and with none it is 0, so a lone notice is not repeated.
     */
    override fun getItemCount(): Int = if (notifies.size > 1) Int.MAX_VALUE else notifies.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NotifyViewHolder =
        NotifyViewHolder(ItemRedeemNotifyBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun onBindViewHolder(holder: NotifyViewHolder, position: Int) {
        // Example: with three notices, position 7 shows notice 7 % 3 = 1. The empty case never
        // gets here, because the count is then 0.
        holder.bind(notifies[position % notifies.size])
    }

    class NotifyViewHolder(private val binding: ItemRedeemNotifyBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The size is set in raw pixels (COMPLEX_UNIT_PX), so the system font scale is not
            // applied to it.
            binding.tvNotify.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12 * DensityUtils.getDensity())
            val colorName = if (AppGlobals.countryTheme == "ph") "ph_secondary_text".addAppearanceSuffix()
            else "points_mall_secondary_text_color"
            // When the colour name resolves to nothing, the text keeps the layout's own colour.
            binding.root.context.getColorResource(colorName)?.let { binding.tvNotify.setTextColor(it) }
        }

        fun bind(notify: RedeemNotify) {
            binding.tvNotify.text = binding.root.context.getString(
                R.string.points_mall_redeem_notify,
                notify.account.orEmpty(),
                notify.productName.orEmpty()
            )
        }
    }
}
