/*
 * Binds a list of BetResult items into rows, each with a colored circle and localized label, an
 * optional hot or cold icon, and a bar filled by count out of total. ListAdapter diffs each
 * submitted list off the main thread through AsyncDifferConfig, and onBindViewHolder then styles
 * the recycled row from the item's color, probability, count and total. The trimmed, uppercased
 * color picks the fill, stroke and bar colors, and any unmatched value falls back to light gray.
 * Fixed sizes, margins and font weights are set once when a holder is created, while drawables are
 * rebuilt on every bind.
 */
package app.ui.tags

import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.graphics.drawable.ScaleDrawable
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import app.binding.ResultItemBinding
import app.chat.DensityUtils
import app.coroutine.ImageLoader
import app.coroutine.ResourceUtils
import app.coroutine.setMargins
import app.coroutine.setSize
import app.data.BetResult
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.obsanor.ProbabilityType
import kotlin.math.roundToInt

class ObsanorResultAdapter : ListAdapter<BetResult, ObsanorResultAdapter.ResultViewHolder>(
    AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<BetResult>() {
        /**
         * Items match by equals() but contents match only by identity, so an equal but distinct
         * instance in a new list counts as the same item with changed contents and is rebound in
         * place.
         */
        override fun areItemsTheSame(oldItem: BetResult, newItem: BetResult): Boolean =
            oldItem == newItem

        override fun areContentsTheSame(oldItem: BetResult, newItem: BetResult): Boolean =
            oldItem === newItem
    }).build()
) {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ResultViewHolder {
        val binding =
            ResultItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return ResultViewHolder(binding)
    }

    override fun onBindViewHolder(holder: ResultViewHolder, position: Int) {
        // If the item is null, the row keeps whatever it last showed.
        val item = getItem(position) ?: return
        holder.binding.apply {
            // The key uses the trimmed, lowercased color, so "GREEN" reads
            // obsanor_game_bet_result_green. The color choices below match the trimmed, uppercased
            // value.
            tvResult.text = ResourceUtils.getStringResource(
                tvResult.context,
                "obsanor_game_bet_result_${item.color.trim().lowercase()}"
            )
            tvResult.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                // Stroke width is 2 dp. At density 2.0 that is 4 px, and at density 0.4 it is 0.8,
                // which becomes 1 px. Each stroke color is the fill color with a 0x33 alpha, so
                // the ring is a faint tint of the fill.
                setStroke(
                    // sizes between 0 and 1 px are rounded up to 1 px
                    DensityUtils.density().times(2).let { if (it > 0f && it < 1f) 1f else it }
                        .roundToInt(),
                    when (item.color.trim().uppercase()) {
                        "GREEN" -> Color.parseColor("#333CC878")
                        "VIOLET" -> Color.parseColor("#337864FF")
                        "RED" -> Color.parseColor("#33FF5050")
                        else -> Color.parseColor("#33EFEFEF")
                    }
                )
                setColor(
                    when (item.color.trim().uppercase()) {
                        "GREEN" -> Color.parseColor("#3CC878")
                        "VIOLET" -> Color.parseColor("#7864FF")
                        "RED" -> Color.parseColor("#FF5050")
                        else -> Color.parseColor("#EFEFEF")
                    }
                )
            }
            // Every branch sets visibility, because recycled rows would otherwise keep the
            // previous item's icon. IDLE uses INVISIBLE, so the icon's space stays reserved and
            // the row layout does not shift.
            when (item.probability) {
                ProbabilityType.HOT -> {
                    ivProbability.visibility = View.VISIBLE
                    ImageLoader.load(
                        ivProbability,
                        OnlineResourceManager.staticObsanor("ic_hot")
                    )
                }
                ProbabilityType.COLD -> {
                    ivProbability.visibility = View.VISIBLE
                    ImageLoader.load(
                        ivProbability,
                        OnlineResourceManager.staticObsanor("ic_cold")
                    )
                }
                ProbabilityType.IDLE -> ivProbability.visibility = View.INVISIBLE
            }
            // Layer 0 is a gray rounded track. Layer 1 wraps the colored bar in a ScaleDrawable
            // anchored at START, with full horizontal scale and -1 for no vertical scaling, so its
            // width grows with the drawable's level.
            pbProportion.progressDrawable =
                LayerDrawable(
                    arrayOf(
                        GradientDrawable().apply {
                            shape = GradientDrawable.RECTANGLE
                            cornerRadius = 12.toFloat() * DensityUtils.density()
                            setColor(Color.parseColor("#EFEFEF"))
                        },
                        ScaleDrawable(
                            GradientDrawable().apply {
                                shape = GradientDrawable.RECTANGLE
                                cornerRadius = 12.toFloat() * DensityUtils.density()
                                setColor(
                                    when (item.color.trim().uppercase()) {
                                        "GREEN" -> Color.parseColor("#3CC878")
                                        "VIOLET" -> Color.parseColor("#7864FF")
                                        "RED" -> Color.parseColor("#FF5050")
                                        else -> Color.parseColor("#EFEFEF")
                                    }
                                )
                            },
                            Gravity.START,
                            1.0f,
                            -1F
                        )
                    )
                ).apply {
                    // ProgressBar finds the layer tagged android.R.id.progress and sets its level
                    // from progress over max. The tag on layer 0 marks it as the track.
                    setId(0, android.R.id.background)
                    setId(1, android.R.id.progress)
                }
            // For example, total 40 and count 10 fill a quarter of the bar.
            pbProportion.min = 0
            pbProportion.max = item.total
            pbProportion.progress = item.count
            // The label shows the raw count, not a percentage.
            tvProportionValue.text = item.count.toString()
        }
    }

    class ResultViewHolder(val binding: ResultItemBinding) : RecyclerView.ViewHolder(binding.root) {
        init {
            binding.apply {
                // Every dp value here goes through the same step as the stroke: multiply by
                // density, raise values between 0 and 1 up to 1, then round. At density 3 this
                // circle is 96 by 96 px.
                tvResult.setSize(
                    32.toFloat().times(DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }
                        .roundToInt(),
                    32.toFloat().times(DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }
                        .roundToInt()
                )
                // The weight is given as a number, here 700 for the label and 500 for the count.
                DensityUtils.setFontWeight(tvResult, 700)
                tvResult.setMargins(
                    top = 4.toFloat().times(DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }
                        .roundToInt()
                )
                // The text size is passed as raw pixels, density times 18, and is neither clamped
                // nor rounded.
                tvResult.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    18.toFloat().times(DensityUtils.density())
                )
                // The 16 dp icon keeps a 28 dp right margin from whatever follows it.
                ivProbability.setSize(
                    16.toFloat().times(DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }
                        .roundToInt(),
                    16.toFloat().times(DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }
                        .roundToInt()
                )
                ivProbability.setMargins(
                    right = 28.toFloat().times(DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }
                        .roundToInt()
                )
                // Only the height is set, so the bar's width comes from the layout.
                pbProportion.setSize(
                    height = 10.toFloat().times(DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }
                        .roundToInt()
                )
                tvProportionValue.setMargins(
                    right = 4.toFloat().times(DensityUtils.density()).let { if (it > 0f && it < 1f) 1f else it }
                        .roundToInt()
                )
                DensityUtils.setFontWeight(tvProportionValue, 500)
                tvProportionValue.setTextSize(
                    TypedValue.COMPLEX_UNIT_PX,
                    10.toFloat().times(DensityUtils.density())
                )
            }
        }
    }
}
