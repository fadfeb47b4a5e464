/*
 * Shows bet results as small tags, each with a number on a colored circle, an optional hot or cold
 * icon and a count. The adapter takes lists through ListAdapter, which diffs them with the
 * callback below. Each holder sets sizes, margins, font weights and text sizes once when it is
 * created, so onBindViewHolder only sets per-item text, background and icon. All sizes go through
 * dpToPx at the bottom.
 */
package app.ui.tags

import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.AsyncDifferConfig
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import drawables.BetColorDrawable
import app.bet.BetResult
import app.binding.TagItemBinding
import app.chat.density
import app.chat.setFontWeight as setBold
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.obsanor.ProbabilityType

class ProbabilityTagAdapter : ListAdapter<BetResult, ProbabilityTagAdapter.TagViewHolder>(
    AsyncDifferConfig.Builder(object : DiffUtil.ItemCallback<BetResult>() {
        /**
         * Compares by identity, so an equal but newly created result counts as a different item
         * and is removed and inserted rather than rebound in place.
         */
        override fun areItemsTheSame(oldItem: BetResult, newItem: BetResult): Boolean {
            return oldItem === newItem
        }

        override fun areContentsTheSame(oldItem: BetResult, newItem: BetResult): Boolean {
            return oldItem == newItem
        }
    }).build()
) {

    class TagViewHolder(val binding: TagItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Runs once per holder, not per bind, so recycled views keep these sizes without resetting
         * them.
         */
        init {
            binding.tvNumber.apply {
                ViewLayoutUtils.b(
                    this,
                    width = 24.dpToPx<Int>(),
                    height = 24.dpToPx<Int>()
                )
                ViewLayoutUtils.f(this, marginTop = 4.dpToPx<Int>())

                setBold(700)

                // Sizes in pixels from dp ignore the user's font scale, keeping the number inside
                // the fixed 24 dp circle.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dpToPx<Float>())
            }

            binding.ivTag.apply {
                ViewLayoutUtils.b(
                    this,
                    width = 12.dpToPx<Int>(),
                    height = 12.dpToPx<Int>()
                )
            }
            binding.tvCount.apply {
                ViewLayoutUtils.c(this, height = 12.dpToPx<Int>())
                ViewLayoutUtils.f(this, marginTop = 6.dpToPx<Int>())

                setBold(500)

                setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dpToPx<Float>())
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TagViewHolder {
        val context = parent.context
        val inflater = LayoutInflater.from(context)
        val binding = TagItemBinding.inflate(inflater, parent, false)
        return TagViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TagViewHolder, position: Int) {
        val item = getItem(position) ?: return
        val binding = holder.binding
        binding.tvNumber.text = item.text

        val number = item.text.toIntOrNull()
        // Text that is not an integer gets no background. 0 and 5 get two-color drawables. Other
        // even numbers get a plain oval in 0's first color, and odd numbers one in 5's first
        // color. Because Kotlin's % keeps the sign, -3 % 2 is -1, so negative odd numbers also get
        // no background.
        val background: Drawable? = if (number == null) null else when (number) {
            0 -> BetColorDrawable(Color.parseColor("#FF5050"), Color.parseColor("#7864FF"))
            5 -> BetColorDrawable(Color.parseColor("#3CC878"), Color.parseColor("#7864FF"))
            else -> when (number % 2) {
                0 ->
                    GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.parseColor("#FF5050"))
                    }

                1 ->
                    GradientDrawable().apply {
                        shape = GradientDrawable.OVAL
                        setColor(Color.parseColor("#3CC878"))
                    }

                else -> null
            }
        }
        // Assigned even when null, so a recycled view drops the previous item's circle.
        binding.tvNumber.background = background

        // Tag icon and its visibility by probability type
        when (item.probabilityType) {
            ProbabilityType.HOT -> {
                // Visibility is set on every branch because a recycled holder may still be
                // INVISIBLE from an IDLE item.
                binding.ivTag.visibility = View.VISIBLE
                ImageLoader.load(binding.ivTag, OnlineResourceManager.staticObsanor("ic_hot"))
            }
            ProbabilityType.COLD -> {
                binding.ivTag.visibility = View.VISIBLE
                ImageLoader.load(binding.ivTag, OnlineResourceManager.staticObsanor("ic_cold"))
            }
            ProbabilityType.IDLE -> {
                // INVISIBLE rather than GONE keeps the icon's space, so tags stay aligned.
                binding.ivTag.visibility = View.INVISIBLE
            }

        }
        binding.tvCount.text = "${item.value}"
    }
}

/**
 * Converts a dp value to pixels as [T]; for whole-number types a positive
 * value below one pixel is raised to one before rounding.
 */
private inline fun <reified T : Number> Number.dpToPx(): T {
    // For example, 0.5 dp at density 1.5 is 0.75 px, which is Int 1. At density 2.75, 24 dp is 66
    // px. Zero and negative values are not raised.
    val px = toFloat() * density
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
