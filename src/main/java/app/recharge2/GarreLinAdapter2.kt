package app.recharge2

import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import display.density
import display.setFontWeight
import layout.setSize
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinConfigData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType
import app.constants.DrawableRes
import kotlin.math.roundToInt
import kotlin.math.roundToLong

class GarreLinAdapter2 : RecyclerView.Adapter<GarreLinAdapter2.GarreLinViewHolder>() {

    private val items = mutableListOf<GarreLinConfigData>()
    private var selectedPosition = -1

    /**
     * Replaces the list and clears the selection, but does not notify the adapter, so the shown
     * row only changes on the next setSelectedPosition call.
     */
    fun setItems(list: List<GarreLinConfigData>?) {
        selectedPosition = -1
        items.clear()
        items.addAll(list ?: emptyList())
    }

    /**
     * The position is an index into items and is not range-checked here; an index past the end
     * still yields one row, which onBindViewHolder then hides because getOrNull returns null.
     */
    fun setSelectedPosition(position: Int) {
        selectedPosition = position
        notifyDataSetChanged()
    }

    /**
     * At most one row exists, and only while a selection is set (for example, selectedPosition 2
     * gives a count of 1, and -1 gives 0).
     */
    override fun getItemCount(): Int {
        return if (selectedPosition >= 0 ) 1 else 0
    }

    /**
     * Views are built in code rather than inflated; the holder adds and constrains the children
     * itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GarreLinViewHolder {
        return GarreLinViewHolder(ConstraintLayout(parent.context))
    }

    /**
     * Binds the selected item rather than the item at the position argument, since the single row
     * always stands for the selection.
     */
    override fun onBindViewHolder(holder: GarreLinViewHolder, position: Int) {
        val item = items.getOrNull(selectedPosition)
        // Each step of the lookup is null-safe, so a missing config, map or firm code leaves name
        // null.
        val name = GameConfigManager.zenvoDexData?.gameFirmMap?.get(item?.firmCode)?.firmName
        // Hides the row instead of showing an empty label when the item or its firm name is
        // missing.
        if (item == null || name.isNullOrEmpty()) {
            holder.container.visibility = View.GONE
            return
        }
        // Reset on every bind because a recycled holder may have been set to GONE by an earlier
        // bind.
        holder.container.visibility = View.VISIBLE
        // For example, name "A" with freeCount 5 gives "A X5".
        holder.titleView.text = if (name.isNotEmpty()) "$name X${item.freeCount}" else ""
        // Only VOUCHER and TOKEN get an icon and colours; any other spinType hides the row after
        // it was just made visible.
        when (GarreLinFilterType.fromStatusCode(item.spinType)) {
            GarreLinFilterType.VOUCHER -> {
                holder.iconView.setImageResource(DrawableRes.garreLinVoucherIcon)
                // Fills the 22dp square at the container's top-end corner, as laid out in the
                // holder.
                holder.gradientView.background = ArrowGradientDrawable(
                    cornerRadius = 4.dp(),
                    gradientColors = intArrayOf(Color.parseColor("#FF3B3B"), Color.parseColor("#FF8B7F"), Color.parseColor("#FF3B3B")),
                    strokeColor = Color.parseColor("#33FF3F3F"),
                    strokeWidth = 0.8.dp(),
                    arrowColor = Color.parseColor("#E00000"),
                    arrowWidth = 16.dp(),
                    arrowHeight = 6.dp(),
                    stackSpacing = 3.dp()
                )
                // Spans from the container start to the gradient view, with the stroke colour
                // running from colorStart to colorEnd.
                holder.borderView.background = RoundedBorderDrawable(
                    cornerRadius = 4.dp(),
                    colorStart = Color.parseColor("#FF3B3B"),
                    colorEnd = Color.parseColor("#33FF3F3F"),
                    strokeWidth = 0.8.dp()
                )
            }
            GarreLinFilterType.TOKEN -> {
                holder.iconView.setImageResource(DrawableRes.garreLinTokenIcon)
                holder.gradientView.background = ArrowGradientDrawable(
                    cornerRadius = 4.dp(),
                    gradientColors = intArrayOf(Color.parseColor("#4869FF"), Color.parseColor("#7F96FF"), Color.parseColor("#4869FF")),
                    strokeColor = Color.parseColor("#330078FF"),
                    strokeWidth = 0.8.dp(),
                    arrowColor = Color.parseColor("#0051D3"),
                    arrowWidth = 16.dp(),
                    arrowHeight = 6.dp(),
                    stackSpacing = 3.dp()
                )
                holder.borderView.background = RoundedBorderDrawable(
                    cornerRadius = 4.dp(),
                    colorStart = Color.parseColor("#4869FF"),
                    colorEnd = Color.parseColor("#330078FF"),
                    strokeWidth = 0.8.dp()
                )
            }
            else -> holder.container.visibility = View.GONE
        }
    }

    /**
     * Every child gets a generated id because ConstraintSet places views only by id.
     */
    class GarreLinViewHolder(val container: ConstraintLayout) : RecyclerView.ViewHolder(container) {
        val gradientView = View(container.context).apply { id = View.generateViewId() }
        val borderView = View(container.context).apply { id = View.generateViewId() }
        val iconView = ImageView(container.context).apply {
            id = View.generateViewId()
            adjustViewBounds = true
        }
        val titleView = TextView(container.context).apply {
            id = View.generateViewId()
            includeFontPadding = false
            gravity = Gravity.CENTER
            setFontWeight(500)
            // The size is given in raw pixels from dp, so the text does not follow the user's font
            // scale.
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.dp())
            setTextColor(Color.WHITE)
        }

        /**
         * Children must be added before applyTo, which only constrains views already in the
         * container.
         */
        init {
            container.addView(gradientView)
            container.addView(borderView)
            container.addView(iconView)
            container.addView(titleView)
            container.setSize(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
            ConstraintSet().apply {
                constrainWidth(gradientView.id, 22.dp())
                constrainHeight(gradientView.id, 22.dp())
                connect(gradientView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(gradientView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END)
                // A width of 0 means match constraints, so the border stretches from the parent
                // start to the gradient view's start.
                constrainWidth(borderView.id, 0)
                constrainHeight(borderView.id, 16.dp())
                connect(borderView.id, ConstraintSet.TOP, ConstraintSet.PARENT_ID, ConstraintSet.TOP)
                connect(borderView.id, ConstraintSet.START, ConstraintSet.PARENT_ID, ConstraintSet.START)
                connect(borderView.id, ConstraintSet.END, gradientView.id, ConstraintSet.START)
                // The height of 0 makes the icon fill the border's 16dp height, and "W,1:1"
                // derives the width from that height, giving a 16dp square.
                constrainHeight(iconView.id, 0)
                setDimensionRatio(iconView.id, "W,1:1")
                connect(iconView.id, ConstraintSet.TOP, borderView.id, ConstraintSet.TOP)
                connect(iconView.id, ConstraintSet.BOTTOM, borderView.id, ConstraintSet.BOTTOM)
                connect(iconView.id, ConstraintSet.START, borderView.id, ConstraintSet.START, 4.dp())
                constrainWidth(titleView.id, LayoutParams.WRAP_CONTENT)
                // The title takes the border's height, and Gravity.CENTER centres the text
                // vertically in that band.
                constrainHeight(titleView.id, 0)
                connect(titleView.id, ConstraintSet.TOP, borderView.id, ConstraintSet.TOP)
                connect(titleView.id, ConstraintSet.BOTTOM, borderView.id, ConstraintSet.BOTTOM)
                connect(titleView.id, ConstraintSet.START, iconView.id, ConstraintSet.END, 4.dp())
                // The end is tied to the parent rather than to the border, so a long title can
                // reach into the gradient view's area, up to 8dp from the container end.
                connect(titleView.id, ConstraintSet.END, ConstraintSet.PARENT_ID, ConstraintSet.END, 8.dp())
                applyTo(container)
            }
        }
    }
}

/**
 * Converts a dp value to pixels as [T]; whole-number results round a size between 0 and 1 pixel up to 1.
 */
private inline fun <reified T : Number> Int.dp(): T {
    // The return type comes from the call site: for example, at density 2.0, 16.dp() gives 32 as
    // Int, and 22.dp() gives 44.
    val px = this * density()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Keeps a nonzero sub-pixel size visible, so 0.4px becomes 1 and not 0; zero and negative
        // values are not raised.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Converts a dp value to pixels as [T]; whole-number results round a size between 0 and 1 pixel up to 1.
 */
private inline fun <reified T : Number> Double.dp(): T {
    // For example, at density 1.0, 0.8.dp() gives 0.8 as Float for a stroke width, but 1 as Int;
    // types other than Float, Double, Int and Long throw at runtime.
    val px = density() * this
    return when (T::class) {
        Float::class -> px.toFloat() as T
        Double::class -> px as T
        // Same round-up rule as the Int version, so a nonzero dimension never collapses to 0
        // pixels.
        Int::class -> (if (px > 0.0 && px < 1.0) 1.0 else px).roundToInt() as T
        Long::class -> (if (px > 0.0 && px < 1.0) 1.0 else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
