/*
 * Shows road-map items as 24 dp badges, one TextView per item, through a ListAdapter whose diffing
 * runs on AsyncDifferConfig's background executor. Binding hands the item to its holder, which
 * picks a background drawable from the numeric title on a Default-dispatcher coroutine, then sets
 * text and background on the main thread. Each holder remembers its latest item so that results
 * from an older, slower bind are dropped.
 */
package app.obsanor.roadmap

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import display.screenDensity
import display.setFontWeight
import drawables.BetColorDrawable
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.model.data.common.RoadMapItemData
import views.appCoroutineContext
import views.findLifecycleOwner
import views.setSize

class RoadMapAdapter :
    ListAdapter<RoadMapItemData, RoadMapAdapter.RoadMapViewHolder>(
        AsyncDifferConfig.Builder(diffCallback).build()
    ) {

    companion object {
        private val diffCallback = object : DiffUtil.ItemCallback<RoadMapItemData>() {
            override fun areItemsTheSame(
                oldItem: RoadMapItemData,
                newItem: RoadMapItemData
            ): Boolean {
                return areContentsSame(oldItem,newItem)
            }

            override fun areContentsTheSame(
                oldItem: RoadMapItemData,
                newItem: RoadMapItemData
            ): Boolean {
                return areSameInstance(oldItem, newItem)
            }

            private fun areSameInstance(
                oldItem: RoadMapItemData,
                newItem: RoadMapItemData
            ) = oldItem === newItem

            // Two items match only when both value and title are equal under ==, so null on both
            // sides also counts as equal.
            private fun areContentsSame(
                oldItem: RoadMapItemData,
                newItem: RoadMapItemData
            ): Boolean {
                if (oldItem.value != newItem.value) return false
                if (oldItem.title != newItem.title) return false

                return true
            }

        }
    }

    /**
     * textView is the item view itself; viewGroup is the parent given at creation, kept only for
     * finding a lifecycle owner when binding.
     */
    class RoadMapViewHolder(val textView: TextView, val viewGroup: ViewGroup) :
        RecyclerView.ViewHolder(textView) {

        init {
            textView.apply {
                // Width and height become 24 dp in whole pixels, for example 66 px at a density of
                // 2.75.
                setSize(
                    24.dpToPxInt(),
                    24.dpToPxInt()
                )

                setFontWeight(700)
                gravity = Gravity.CENTER
                includeFontPadding = false
                setTextColor(Color.WHITE)
                // The size is set in raw pixels as 14 times the density, so it follows screen
                // density but not the user's font scale.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14 * screenDensity())
            }
        }

        /**
         * Written at every bind and read back on the main thread inside the coroutine; it tells a
         * finished job whether the holder still shows its item.
         */
        private var boundItem: RoadMapItemData? = null

        fun bind(item: RoadMapItemData) {
            boundItem = item
            val lifecycleOwner = viewGroup.findLifecycleOwner()
            if (lifecycleOwner != null) {
                lifecycleOwner.launch(Dispatchers.Default + appCoroutineContext()) {
                    // Titles that are null or not a plain integer give null and fall through to
                    // the else branch, which clears the background.
                    val intText = item.title?.toIntOrNull()
                    val background =
                        when {
                            // Order matters: 0 and 5 are checked before the parity cases, so "0"
                            // gets the two-color drawable instead of the even oval.
                            intText == 0 -> BetColorDrawable(
                                Color.parseColor("#FF5050"),
                                Color.parseColor("#7864FF")
                            )
                            intText == 5 -> BetColorDrawable(
                                Color.parseColor("#3CC878"),
                                Color.parseColor("#7864FF")
                            )

                            intText != null && intText % 2 == 0 -> {
                                GradientDrawable().apply {
                                    shape = GradientDrawable.OVAL
                                    setColor(Color.parseColor("#FF5050"))
                                }
                            }

                            // Kotlin's % keeps the dividend's sign, so "-3" gives -1, misses this
                            // case and gets no background, while "-4" still matches the even case.
                            intText != null && intText % 2 == 1 -> {
                                GradientDrawable().apply {
                                    shape = GradientDrawable.OVAL
                                    setColor(Color.parseColor("#3CC878"))
                                }
                            }

                            else -> null
                        }


                    withContext(Dispatchers.Main) {
                        // If the holder was rebound to another item while this job ran, the
                        // identity check fails and the stale text and drawable are skipped.
                        if (boundItem !== item) return@withContext
                        textView.text = item.title
                        textView.background = background
                    }
                }
            }
        }


    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RoadMapViewHolder {
        return RoadMapViewHolder(TextView(parent.context), parent)
    }

    override fun onBindViewHolder(holder: RoadMapViewHolder, position: Int) {
        bindItemAt(holder, position)
    }

    private fun bindItemAt(holder: RoadMapViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }
}

// Converts dp to whole pixels; values between 0 and 1 px are rounded up to 1.
private fun Int.dpToPxInt(): Int {
    // Example: 24 dp at density 0.75 gives 18.0, which rounds to 18.
    val px = screenDensity() * this
    return (if (px > 0f && px < 1f) 1f else px).roundToInt()
}
