/*
 * Renders a RecyclerView of free-spin badges, one per GarreLinConfigData entry. setItems replaces
 * the backing list and rebinds every row. Each bind looks up the entry's firm code in
 * GameConfigManager's firm map, then picks a label and coloured drawables from the entry's spin
 * type. Each view holder builds its three child views once and lays them out with a ConstraintSet,
 * so binding only swaps text, backgrounds and visibility.
 */
package app.recharge2

import android.annotation.SuppressLint
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.constants.StringRes
import app.chat.DensityUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinConfigData
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.GarreLinFilterType
import app.coroutine.ViewLayoutUtils
import xi.MathUtils

private fun dpFloat(value: Float): Float = DensityUtils.density() * value

private fun dpFloat(value: Double): Float = (DensityUtils.density() * value).toFloat()

/**
 * Converts dp to whole pixels: 27dp at density 3 gives 81, and 0.3dp at density 2 gives 0.6, which
 * is raised to 1. Zero and negative values are rounded unchanged.
 */
private fun dpInt(value: Float): Int {
    val px = value * DensityUtils.density()
    // a positive size below one pixel still takes one pixel
    return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
}

class GarreLinAdapter : RecyclerView.Adapter<GarreLinAdapter.GarreLinViewHolder>() {

    /**
     * Backing list read by getItemCount and bindItem; setItems is the path that also notifies the
     * adapter.
     */
    val items = mutableListOf<GarreLinConfigData>()

    /**
     * The child views are created in field order and added to the container before init runs, so
     * their generated ids exist when the ConstraintSet refers to them.
     */
    class GarreLinViewHolder(val container: ConstraintLayout) : RecyclerView.ViewHolder(container) {
        val topView = View(container.context).apply {
            id = View.generateViewId()
            container.addView(this)
        }
        val bottomView = View(container.context).apply {
            id = View.generateViewId()
            container.addView(this)
        }

        val labelView = TextView(container.context).apply {
            id = View.generateViewId()
            includeFontPadding = false
            gravity = Gravity.CENTER
            DensityUtils.setFontWeight(this, 500)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, dpFloat(10f))
            setTextColor(Color.WHITE)
            container.addView(this)
        }

        init {
            ViewLayoutUtils.setLayoutSize(
                container,
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val constraintSet = ConstraintSet()
            // ConstraintSet side codes: 3 is top, 4 bottom, 6 start and 7 end. The 27dp square
            // sits in the parent's top-end corner.
            constraintSet.constrainWidth(topView.id, dpInt(27f))
            constraintSet.constrainHeight(topView.id, dpInt(27f))
            constraintSet.connect(topView.id, 3, ConstraintSet.PARENT_ID, 3)
            constraintSet.connect(topView.id, 7, ConstraintSet.PARENT_ID, 7)

            // Width 0 means match-constraint, so the 20dp strip stretches from the parent's start
            // up to the start of the square.
            constraintSet.constrainWidth(bottomView.id, 0)
            constraintSet.constrainHeight(bottomView.id, dpInt(20f))

            constraintSet.connect(bottomView.id, 3, ConstraintSet.PARENT_ID, 3)
            constraintSet.connect(bottomView.id, 6, ConstraintSet.PARENT_ID, 6)
            constraintSet.connect(bottomView.id, 7, topView.id, 6)

            // The label takes the strip's height and is centred between 6dp past the strip's start
            // and 6dp before the parent's end, so its span includes the area under the square.
            constraintSet.constrainWidth(labelView.id, ViewGroup.LayoutParams.WRAP_CONTENT)
            constraintSet.constrainHeight(labelView.id, ConstraintSet.MATCH_CONSTRAINT)
            constraintSet.connect(labelView.id, 3, bottomView.id, 3)
            constraintSet.connect(labelView.id, 4, bottomView.id, 4)
            constraintSet.connect(
                labelView.id,
                6,
                bottomView.id,
                6,
                dpInt(6f)
            )
            constraintSet.connect(
                labelView.id,
                7,
                ConstraintSet.PARENT_ID,
                7,
                dpInt(6f)
            )

            // applyTo sets the children's layout from the constraints above, which is why it runs
            // only after all three views are added.
            constraintSet.applyTo(container)
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GarreLinViewHolder {
        val container = ConstraintLayout(parent.context)
        return GarreLinViewHolder(container)
    }

    override fun onBindViewHolder(holder: GarreLinViewHolder, position: Int) {
        bindItem(holder, position)
    }

    /**
     * An out-of-range position gives a null item, and a missing firm code, firm map or firm name
     * also hides the row.
     */
    fun bindItem(holder: GarreLinViewHolder, position: Int) {
        val item = items.getOrNull(position)
        val firmName =
            GameConfigManager.zenvoDexData?.gameFirmMap?.get(item?.firmCode)?.firmName
        if (item != null && firmName?.isNotEmpty() == true) {
            // Visibility is set back to visible on each bind because a recycled holder may have
            // been hidden by an earlier bind.
            holder.container.visibility = View.VISIBLE
            // Only VOUCHER and TOKEN draw a badge; the two branches differ only in label text and
            // colours.
            when (GarreLinFilterType.fromStatusCode(item.spinType)) {
                GarreLinFilterType.VOUCHER -> {
                    holder.labelView.setText(StringRes.free_spin_voucher)
                    // All sizes go through dpFloat or dpInt so the badge scales with screen
                    // density. The strip's RoundedBorderDrawable reuses the same 4dp and 0.8dp
                    // values so both pieces match.
                    holder.topView.background = ArrowGradientDrawable(
                        dpFloat(4f),
                        intArrayOf(
                            Color.parseColor("#FF3B3B"),
                            Color.parseColor("#FF8B7F"),
                            Color.parseColor("#FF3B3B")
                        ),
                        Color.parseColor("#33FF3F3F"),
                        dpFloat(0.8),
                        Color.parseColor("#E00000"),
                        dpInt(20f),
                        dpInt(7f),
                        dpInt(4f)
                    )
                    holder.bottomView.background = RoundedBorderDrawable(
                        dpFloat(4f),
                        Color.parseColor("#FF3B3B"),
                        Color.parseColor("#33FF3F3F"),
                        dpFloat(0.8)
                    )
                }

                GarreLinFilterType.TOKEN -> {
                    holder.labelView.setText(StringRes.free_spin_token)
                    holder.topView.background = ArrowGradientDrawable(
                        dpFloat(4f),
                        intArrayOf(
                            Color.parseColor("#4869FF"),
                            Color.parseColor("#7F96FF"),
                            Color.parseColor("#4869FF")
                        ),
                        Color.parseColor("#330078FF"),
                        dpFloat(0.8),
                        Color.parseColor("#0051D3"),
                        dpInt(20f),
                        dpInt(7f),
                        dpInt(4f)
                    )
                    holder.bottomView.background = RoundedBorderDrawable(
                        dpFloat(4f),
                        Color.parseColor("#4869FF"),
                        Color.parseColor("#330078FF"),
                        dpFloat(0.8)
                    )
                }

                else -> {
                    // Any other spin type collapses the row to zero size.
                    holder.container.visibility = View.GONE
                }
            }
        } else {
            holder.container.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int = items.size

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(list: List<GarreLinConfigData>?) {
        items.clear()
        items.addAll(list ?: listOf())
        notifyDataSetChanged()
    }
}
