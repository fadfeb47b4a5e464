/*
 * Shows group standings in a RecyclerView as one flat list that mixes group header rows and team
 * rows. submitList copies the items and redraws every row. getItemViewType returns 0 for header
 * items and 1 for anything else, and onCreateViewHolder uses that value to inflate either the
 * header layout or the content layout. Each view holder sets its sizes, margins and text styling
 * once, when it is created, in density-scaled pixels from the private dp helpers; bind only fills
 * in text, the logo and the background. onBindViewHolder also adds a bottom gap after the last
 * team row before each header.
 */
package app.worldcup.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.StandingContentBinding
import app.binding.StandingHeaderBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.setFixedSize
import app.coroutine.setMargins
import app.coroutine.setSize
import app.stage.labels.TeamLabelResolver
import math.MathUtils

class StandingAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Any item that is not a StandingHeaderItem is treated as a content row and cast to
     * StandingContentItem during binding, so an item of any other type throws ClassCastException.
     */
    private var items: List<Any> = mutableListOf()

    fun submitList(newItems: List<Any>) {
        // The copy keeps later changes to the caller's list out of the adapter;
        // notifyDataSetChanged then rebinds every row, with no item animations.
        items = newItems.toList()
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun getItemViewType(position: Int): Int {
        return if (items[position] is StandingHeaderItem) 0 else 1
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        val item = items[position]

        // Apply extra bottom margin on the last item in a group (next item is a header)
        val params = holder.itemView.layoutParams as ViewGroup.MarginLayoutParams
        // For items [H, C, C, H, C], position 2 gets the 4dp margin because position 3 is a
        // header, while position 4 is last and gets 0; the bounds check stops the lookahead from
        // reading past the end.
        if (position < items.size - 1 && items[position + 1] is StandingHeaderItem) {
            params.bottomMargin = dpToPx(4f)
        } else {
            // Holders are recycled, so the margin must be reset to 0 here or an old gap would stay
            // on a reused row.
            params.bottomMargin = 0
        }
        // Reassigning the params requests a new layout, so the changed margin is applied.
        holder.itemView.layoutParams = params

        when (holder) {
            is StandingHeaderViewHolder -> {
                holder.bind(item as StandingHeaderItem)
            }
            is StandingContentViewHolder -> {
                holder.bind(item as StandingContentItem)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == 0) {
            StandingHeaderViewHolder(StandingHeaderBinding.inflate(inflater, parent, false))
        } else {
            StandingContentViewHolder(StandingContentBinding.inflate(inflater, parent, false))
        }
    }

    companion object

    inner class StandingContentViewHolder(private val binding: StandingContentBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            // These sizes do not depend on the item, so they are set once per holder rather than
            // on every bind.
            binding.root.setSize(height = dpToPx(39f))
            binding.ivTeamLogo.setFixedSize(dpToPx(21f), dpToPx(14f))
            binding.ivTeamLogo.setMargins(left = dpToPx(8f))
            binding.tvTeamName.setMargins(left = dpToPx(4f), right = dpToPx(4f))
            binding.tvTeamName.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxF(10f))
            binding.tvRank.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxF(10f))
            binding.tvRank.setMargins(left = dpToPx(8f))
            val textViews = listOf(
                binding.tvPlayed,
                binding.tvWins,
                binding.tvDraws,
                binding.tvLosses,
                binding.tvGoals,
                binding.tvGoalDifference,
                binding.tvPoints
            )
            textViews.forEach {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxF(10f))
            // On API 28 and later, Typeface.create takes a numeric weight, and 500 gives a medium
            // weight; older versions fall back to the bold style.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.typeface = Typeface.create(DensityUtils.defaultTypeface(), 500, false)
                } else {
                    it.setTypeface(DensityUtils.defaultTypeface(), Typeface.BOLD)
                }
            }
        }
        fun bind(item: StandingContentItem) {
            val s = item.standing
            val view = binding.root
            // Stripes follow the absolute adapter position, and header rows are counted too, so a
            // team's shade depends on where its row falls in the whole list, not on its rank
            // within the group.
            if (bindingAdapterPosition % 2 == 1) {
                view.setBackgroundColor(Color.parseColor("#F6F8FF"))
            } else {
                view.setBackgroundColor(Color.parseColor("#F0F4FF"))
            }
            binding.ivTeamLogo.setImageResource(
                TeamLabelResolver.resourceFor(s.teamEnSortName, false)
            )
            binding.tvRank.text = item.rank.toString()
            binding.tvTeamName.text = s.teamName
            // Stats that are null leave the TextView empty, because the safe call passes null to
            // the TextView.
            binding.tvPlayed.text = s.played?.toString()
            binding.tvWins.text = s.wins?.toString()
            binding.tvDraws.text = s.draws?.toString()
            binding.tvLosses.text = s.losses?.toString()
            // The template does not guard nulls, so a missing goal count appears as the text null.
            binding.tvGoals.text = "${s.goalsFor}/${s.goalsAgainst}"
            binding.tvGoalDifference.text = s.goalDifference?.toString()
            binding.tvPoints.text = s.points?.toString()
        }
    }

    inner class StandingHeaderViewHolder(private val binding: StandingHeaderBinding) :
        RecyclerView.ViewHolder(binding.root) {
        init {
            binding.root.setSize(height = dpToPx(39f))
            // The column labels never change, so they are set once here and bind only updates the
            // title.
            binding.tvPlayed.text = binding.root.context.getString(StringRes.standingPlayed)
            binding.tvWins.text = binding.root.context.getString(StringRes.standingWins)
            binding.tvDraws.text = binding.root.context.getString(StringRes.standingDraws)
            binding.tvLosses.text = binding.root.context.getString(StringRes.standingLosses)
            binding.tvGoals.text = binding.root.context.getString(StringRes.standingGoals)
            binding.tvGoalDifference.text = binding.root.context.getString(StringRes.standingGoalDifference)
            binding.tvPoints.text = binding.root.context.getString(StringRes.standingPoints)

            val textViews = listOf(
                binding.tvTitle,
                binding.tvPlayed,
                binding.tvWins,
                binding.tvDraws,
                binding.tvLosses,
                binding.tvGoals,
                binding.tvGoalDifference,
                binding.tvPoints
            )
            textViews.forEach {
                it.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPxF(12f))
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    it.typeface = Typeface.create(DensityUtils.defaultTypeface(), 500, false)
                } else {
                    it.setTypeface(DensityUtils.defaultTypeface(), Typeface.BOLD)
                }
            }

            val separators = listOf(
                binding.divider4,
                binding.divider6,
                binding.divider7,
                binding.divider1,
                binding.divider5,
                binding.divider2,
                binding.divider3
            )
            separators.forEach {
                // The 0.8dp width uses the Double overload; at density 1 it gives 0.8 px, which is
                // raised to 1 px so the divider does not round away.
                it.setFixedSize(dpToPx(0.8), dpToPx(22f))
            }

            binding.viewUnderLine.setSize(height = dpToPx(1f))
        }

        fun bind(item: StandingHeaderItem) {
            binding.tvTitle.text = item.title
        }
    }

}

/** Converts [dp] to whole pixels; a positive size below one pixel is kept at one pixel. */
private fun dpToPx(dp: Float): Int {
    // At density 0.75, 1dp gives 0.75 px, which is kept at 1 px; 0dp stays 0, and negative values
    // are left unchanged.
    val px = dp * DensityUtils.density()
    return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
}

/** Converts [dp] to whole pixels; a positive size below one pixel is kept at one pixel. */
private fun dpToPx(dp: Double): Int {
    // This is the same clamping as the Float version, in Double precision, for fractional dp sizes
    // such as the divider width.
    val px = DensityUtils.density() * dp
    return MathUtils.roundToInt(if (px > 0.0 && px < 1.0) 1.0 else px)
}

/** Converts [dp] to pixels without rounding, used for text sizes. */
private fun dpToPxF(dp: Float): Float = dp * DensityUtils.density()
