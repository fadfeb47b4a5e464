/*
 * Shows recommended news items in a RecyclerView. Each row has an image, the item title in
 * subtitleText, and a date line in titleText. A tap passes the item to the constructor callback.
 * setItems replaces the list and redraws all rows. Each holder's init sets sizes, margins and text
 * styling once per created row view, and bind fills that reused view for each position. Pixel
 * sizes come from dp scaled by DensityUtils.scale().
 */
package app.news

import android.annotation.SuppressLint
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.PlayerItemBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.ViewLayoutUtils
import app.coroutine.loadImage
import transform.RoundedCornerTransform
import math.MathUtils
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupNewsRecommend
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.TimeZone

/** Converts a dp value to whole pixels, rounding tiny positive values up to one pixel. */
private fun dpToPx(dp: Int): Int {
    // For example, if the scale is 0.5, then 1 dp gives 0.5 px, which is raised to 1 so small
    // positive sizes don't collapse to zero; zero and negative values are only rounded.
    val px = dp * DensityUtils.scale()
    return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
}

class NewsAdapter2(
    private val onItemClick: (FifaWorldCupNewsRecommend) -> Unit
) : RecyclerView.Adapter<NewsAdapter2.NewsViewHolder>() {

    private var items: List<FifaWorldCupNewsRecommend> = emptyList()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(data: List<FifaWorldCupNewsRecommend>?) {
        // Copies the list so later changes to the caller's list can't make items disagree with
        // getItemCount; null clears the adapter.
        items = data?.toList() ?: emptyList()
        // There is no diffing, so every visible row is rebound.
        notifyDataSetChanged()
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

    inner class NewsViewHolder(
        private val binding: PlayerItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per created holder rather than per bind, since recycled holders keep these
         * settings.
         */
        init {
            ViewLayoutUtils.updateSize(
                binding.root,
                height = dpToPx(80)
            )

            ViewLayoutUtils.setSize(
                binding.avatarImage,
                width = dpToPx(102),
                height = dpToPx(68)
            )
            binding.avatarImage.background = GradientDrawable().apply {
                cornerRadius = DensityUtils.scale() * 4
            }

            binding.subtitleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.scale() * 14)
            ViewLayoutUtils.setMargins(
                binding.subtitleText,
                right = dpToPx(8)
            )

            // Typeface.create with a numeric weight needs API 28; older devices fall back to plain
            // bold.
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.P) {
                binding.subtitleText.typeface = Typeface.create(
                    DensityUtils.typeface(), 600, false
                )
            } else {
                binding.subtitleText.setTypeface(
                    DensityUtils.typeface(), Typeface.BOLD
                )
            }

            binding.titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, DensityUtils.scale() * 12)
            ViewLayoutUtils.setMargins(
                binding.titleText,
                bottom = dpToPx(12)
            )
        }

        fun bind(item: FifaWorldCupNewsRecommend) {
            // A null title is set to empty text so a recycled row doesn't keep the previous item's
            // title.
            binding.subtitleText.text = item.title ?: ""

            // When the date is empty, the line still shows a leading space followed by the suffix
            // string.
            binding.titleText.text = "${formatDate(item.createTimeInMillisecond)} ${binding.root.context.getString(
                StringRes.news_date_suffix)}"

            val avatarImage = binding.avatarImage
            avatarImage.loadImage(
                imageSource = item.image,
                transform = RoundedCornerTransform(
                    radius = dpToPx(4),
                )
            )

            // The listener is set again on every bind so it reports the item now shown, not the
            // one first bound to this view.
            binding.root.setOnClickListener {
                onItemClick(item)
            }
        }

        private fun formatDate(timeInMillis: Long?): String {
            return try {
                // Missing or non-positive timestamps return empty text before any formatter is
                // built.
                if (timeInMillis == null || timeInMillis <= 0L) {
                    return ""
                }

                // The pattern is chosen by countryTheme; any unlisted theme uses the same
                // day-first pattern as "vi".
                val pattern = when (AppGlobals.instance.countryTheme) {
                    "vi" -> "dd/MM/yyyy"   // EU format
                    "ph" -> "MM/dd/yyyy"   // US / PH format
                    "cn" -> "yyyy/MM/dd"   // China format
                    else -> "dd/MM/yyyy"   // fallback
                }

                // The formatter uses the device's default locale and time zone; any exception
                // while formatting returns an empty string.
                val sdf: DateFormat = SimpleDateFormat(pattern, Locale.getDefault())
                sdf.timeZone = TimeZone.getDefault()
                sdf.format(Date(timeInMillis))
            } catch (_: Exception) {
                ""
            }
        }
    }
}
