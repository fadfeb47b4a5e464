/*
 * Shows news items in a RecyclerView, one row each. A holder fixes row height, image size, text
 * sizes and fonts once in init, converting dp with the device density. bind then fills in the
 * title, a formatted date with a localized suffix and a rounded image, and sends row clicks to the
 * constructor callback. setItems swaps the whole list and redraws every row.
 */
package app.news

import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlayerItemBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.load
import app.coroutine.setLayoutSize
import app.coroutine.setMargins
import app.core.AppGlobals
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupNewsItem
import transform.RoundedCornerTransform
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

// Converts dp to whole pixels; a positive value below one pixel becomes one pixel
private fun dpToPx(dp: Int): Int {
    val px = dp * DensityUtils.density()
    // At density 0.75, 1 dp gives 0.75 px, which is raised to 1 so a positive size never rounds to
    // zero; 80 dp at density 2 gives 160.
    return MathUtils.roundToInt(if (px > 0.0f && px < 1.0f) 1.0f else px)
}

private fun dpToPxFloat(dp: Int): Float = dp * DensityUtils.density()

class NewsAdapter(
    private val onItemClick: (FifaWorldCupNewsItem) -> Unit
) : RecyclerView.Adapter<NewsAdapter.NewsViewHolder>() {

    private var items: List<FifaWorldCupNewsItem> = emptyList()

    inner class NewsViewHolder(val itemBinding: PlayerItemBinding) : RecyclerView.ViewHolder(itemBinding.root) {
        init {
            val itemRoot = itemBinding.root
            itemRoot.setLayoutSize(height = dpToPx(80))

            val avatarImage = itemBinding.avatarImage
            avatarImage.setLayoutSize(dpToPx(102), dpToPx(68))
            avatarImage.background = GradientDrawable().apply {
                cornerRadius = dpToPxFloat(4)
            }

            // Text sizes are passed as pixels worked out from dp, so the text does not follow the
            // user's font scale.
            itemBinding.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(14))
            itemBinding.subtitleText.setMargins(right = dpToPx(8))
            // Weight 600 through Typeface.create needs API 28; older versions fall back to plain
            // bold.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                itemBinding.subtitleText.typeface = Typeface.create(DensityUtils.typeface(), 600, false)
            } else {
                itemBinding.subtitleText.setTypeface(DensityUtils.typeface(), Typeface.BOLD)
            }

            itemBinding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxFloat(12))
            itemBinding.titleText.setMargins(bottom = dpToPx(12))
        }

        fun bind(item: FifaWorldCupNewsItem) {
            this@NewsAdapter.run {
                // subtitleText shows the item's title; a null or whitespace-only title becomes
                // empty.
                itemBinding.subtitleText.text = item.title?.ifBlank { "" } ?: ""
                // titleText shows the date plus the suffix; with no valid timestamp it shows only
                // a space and the suffix.
                itemBinding.titleText.text = "${formatDate(item.createTimeInMillisecond)} ${itemBinding.root.context.getString(StringRes.news_date_suffix)}"
                itemBinding.avatarImage.load(item.image, transformation = RoundedCornerTransform(dpToPx(4)))
                itemBinding.root.setOnClickListener { onItemClick(item) }
            }
        }

        fun formatDate(timestamp: Long?): String {
            if (timestamp == null || timestamp <= 0) return ""

            try {
                // The country theme picks the field order: ph puts the month first, cn the year
                // first, and vi or any other value the day first.
                val pattern = when (AppGlobals.getCountryTheme()) {
                    "ph" -> "MM/dd/yyyy"
                    "cn" -> "yyyy/MM/dd"
                    "vi" -> "dd/MM/yyyy"
                    else -> "dd/MM/yyyy"
                }

                // A formatter is built on each call with the device's default locale and time
                // zone, so the output depends on device settings.
                return SimpleDateFormat(pattern, Locale.getDefault()).apply {
                    timeZone = TimeZone.getDefault()
                }.format(Date(timestamp))
            } catch (e: Exception) {
                return ""
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): NewsViewHolder {
        val binding = PlayerItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return NewsViewHolder(binding)
    }

    override fun onBindViewHolder(holder: NewsViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int = items.size

    // A null list clears the adapter; copying the list keeps later changes to the caller's list
    // from reaching the rows.
    fun setItems(newItems: List<FifaWorldCupNewsItem>?) {
        items = ArrayList(newItems ?: emptyList())
        notifyDataSetChanged()
    }
}
