/*
 * Shows mini-game tiles in a horizontal list, three to a row, and scrolls without end once there
 * are more than three games. setData replaces the list and triggers a full rebind. getItemCount
 * then reports either the real count or Int.MAX_VALUE, and bindItem folds each position back onto
 * the list with a modulo before the holder binds it. The holder draws the hot mark, the closed
 * status, the icon and a two-colour rebate label, and it forwards clicks to the replaceable
 * listener.
 */
package app.home.tabbanner

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding2.AvatarTagBinding
import app.constants.ColorRes
import app.constants.StringRes
import app.core.AppGlobals
import app.game.status.GameStatusHelper
import app.chat.DensityUtils
import app.util.hide
import app.util.loadImage
import app.util.show
import app.util.toFormatDouble
import app.widget.ChipClickListener
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeTabPageData

class MiniGameAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts empty, so getItemCount is 0 until setData is called.
     */
    private var items: List<HomeTabPageData> = ArrayList()

    /**
     * By default the listener is a no-op that still casts the item to HomeTabPageData.
     */
    var listener: ChipClickListener? = NoOpClickListener()

    var enabled: Boolean = true

    fun setData(items: List<HomeTabPageData>?) {
        // A null list becomes an empty one, and every visible row is redrawn.
        this.items = items ?: ArrayList()
        notifyDataSetChanged()
    }

    inner class MiniGameViewHolder(val binding: AvatarTagBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(position: Int) {
            if (items.isEmpty()) return
            val item = items[position]
            try {
                val pos = position % items.size
                val gameFirm = item.miniGame
                binding.ivImage.visibility = View.VISIBLE
                // In night style the hot mark is the separate ivHot view, and in day style it is
                // drawn on ivImage. The not-hot branch clears both, so a recycled holder of either
                // style loses any earlier mark.
                if (GameStatusHelper.isHotGame(gameFirm)) {
                    if (AppGlobals.instance.appearanceStyle == AppearanceStyle.NIGHT) {
                        binding.ivHot.show()
                    } else {
                        binding.ivImage.setHot(true)
                    }
                } else {
                    binding.ivImage.setHot(false)
                    binding.ivHot.hide()
                }
                val userInputGameClosed = GameStatusHelper.isGameSysClosed(gameFirm)
                binding.certTagView.bindStatus(false, userInputGameClosed)
                if (AppGlobals.instance.appearanceStyle == AppearanceStyle.NIGHT) {
                    // The maintain overlay is set up over the root only in night style.
                    binding.certTagView.setupMaintainOverlay(binding.root)
                }

                binding.ivIcon.loadImage(
                    GameConfigManager.getMiniGameIconUrl(
                        gameFirm?.code,
                        gameFirm?.selfOpen
                    )
                )
                // The label is shown only when rebate is non-empty and not exactly "0". A value
                // such as "0.0" is still shown.
                binding.tvRebate.visibility =
                    if (!gameFirm?.rebate.isNullOrEmpty() && (gameFirm?.rebate ?: "0") != "0") View.VISIBLE else View.GONE
                // The leading space separates the number from the label text. A null rebate is
                // formatted from "0.0".
                val value = " " + (gameFirm?.rebate ?: "0.0").toFormatDouble()
                val s = itemView.context.getString(
                    StringRes.rebateFormat,
                    value
                )
                // The spans assume the formatted value sits at the end of the string. If s has 12
                // characters and value has 4, the label colour covers 0–8, and the value colour
                // and bold cover 8–12.
                val span = SpannableString(s)
                span.setSpan(
                    ForegroundColorSpan(itemView.context.getColor(ColorRes.rebateLabelColor)),
                    0,
                    s.length - value.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                span.setSpan(
                    ForegroundColorSpan(itemView.context.getColor(ColorRes.rebateValueColor)),
                    s.length - value.length,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                span.setSpan(
                    StyleSpan(Typeface.BOLD),
                    s.length - value.length,
                    s.length,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE
                )
                binding.tvRebate.text = span
                itemView.setOnClickListener { onItemClick(item, it) }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        private fun onItemClick(item: HomeTabPageData, view: View) {
            listener?.onItemClick(item)
        }
    }

    fun bindItem(holder: MiniGameViewHolder, position: Int) {
        // For example, with 4 items, position 10 binds item 2. itemsCount can't be 0 here, because
        // an empty list reports no rows.
        holder.bind(position % itemsCount)
    }

    val itemsCount: Int
        get() = items.size
    /**
     * Three items or fewer fill a row exactly, so those lists do not loop. Longer lists report
     * Int.MAX_VALUE so scrolling never reaches an end.
     */
    override fun getItemCount(): Int =
        if (itemsCount <= 3) itemsCount else Int.MAX_VALUE

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MiniGameViewHolder {
        val binding = AvatarTagBinding.inflate(LayoutInflater.from(parent.context), parent,false)
        val itemView = binding.root
        // This removes three 7 dp gaps from the parent's measured width and splits the rest three
        // ways. At a density of 3, a 1080 px parent gives (1080 − 63) / 3 = 339 px. It relies on
        // the parent already being measured.
        val distance = parent.measuredWidth - DensityUtils.dpToPx(7) * 3
        itemView.layoutParams.width = distance / 3
        return MiniGameViewHolder(binding)
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        holder as MiniGameViewHolder
        bindItem(holder, position)
    }

    /**
     * Casts every item to HomeTabPageData and then does nothing with it.
     */
    class NoOpClickListener : ChipClickListener {
        override fun onItemClick(item: Any?) {
            handleClick(item as HomeTabPageData)
        }

        fun handleClick(item: HomeTabPageData) {}
    }
}
