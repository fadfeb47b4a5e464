/*
 * Adapter for a commission table that shows a header row followed by one row per level. Position 0
 * is bound by bindEmpty with title strings, accent text and a stronger fill. Every later position
 * is bound by bind to items[position - 1] with a lighter fill. Both fills are picked on each bind
 * from AppGlobals.countryTheme and the current skin style. There is only one view type, so a
 * recycled holder can switch between header and level row, and each bind method resets whatever
 * the other one sets.
 */
package app.invite

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.CommissionLevelItemBinding
import app.chat.dp
import app.constants.StringRes
import app.core.AppGlobals
import app.coroutine.setMargin
import app.coroutine.setSize
import app.util.reformatMoney
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.model.data.AppearanceStyle
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.CommissionLevelEntity

class CommissionLevelAdapter : RecyclerView.Adapter<CommissionLevelAdapter.ViewHolder2>(
) {

    /**
     * Level rows only, without the header; it changes only through submitData.
     */
    private val items = mutableListOf<CommissionLevelEntity>()

    /**
     * Clears and refills items from the given list, so later edits to the caller's list stay
     * hidden until the next call. notifyDataSetChanged then rebinds every row, including the
     * header.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun submitData(data: List<CommissionLevelEntity>){
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    // One extra row for the header
    override fun getItemCount(): Int {
        // With an empty list this is still 1, so only the header is shown.
        return items.size + 1
    }

    override fun onBindViewHolder(holder: ViewHolder2, position: Int) {
        if (position == 0) {
            holder.bindEmpty()
        } else {
            // The header takes position 0, so position 1 maps to items[0] and position 3 maps to
            // items[2].
            val realPosition = position.minus(1)
            val item = items[realPosition]
            holder.bind(item)
        }
    }



    /**
     * viewType is ignored because header and level rows share one layout.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): ViewHolder2 {
        // attachToParent is false because RecyclerView attaches the row view itself.
        val binding = CommissionLevelItemBinding.inflate(
            LayoutInflater.from(parent.context), parent, false
        )
        return ViewHolder2(binding)
    }

    class ViewHolder2(val binding: CommissionLevelItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Built lazily on first use. Only bindEmpty reads it, so holders that only ever show level
         * rows never create it.
         */
        private val colors: SkinColors by lazy { SkinColors(context = binding.root.context) }

         /**
          * The 36dp height is set once per holder and is the same for both row kinds.
          */
         init {
            binding.root.apply {
                setSize(height = 36.dp)
            }
        }

        fun bind(item: CommissionLevelEntity) {
            binding.root.apply {
                // Level rows get a 3dp top gap. bindEmpty sets this back to 0 when the holder is
                // reused for the header.
                setMargin(
                    mTop = 3.dp
                )
            }

            binding.tvLevel.apply {
                text = item.name
                setTextColor(getTextColor())
                // A new drawable with 2dp corners is built on every bind and filled with the light
                // color for the current skin.
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 2f.dp
                    // 背景填充颜色
                    setColor(getLightFillColor())
                }
            }

            binding.tvBetAmount.apply {
                // The amount is formatted by reformatMoney with isRound false and shown after a ">
                // " prefix.
                text = "> ${item.betAmount?.reformatMoney(isRound = false)}"
                setTextColor(getTextColor())

                // The same 3dp side margins are also set in bindEmpty, so the columns stay aligned
                // between the header and the level rows.
                setMargin(
                    mStart = 3.dp,
                    mEnd = 3.dp
                )

                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 2f.dp
                    // 背景填充颜色
                    setColor(getLightFillColor())
                }

            }

            binding.tvCommRate.apply {
                // The commission rate is formatted by reformatMoney(2, false), and a percent sign
                // is appended.
                text = "${item.commRate?.reformatMoney(2, false)}%"
                setTextColor(getTextColor())

                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 2f.dp
                    // 背景填充颜色
                    setColor(getLightFillColor())
                }
            }


        }

        /**
         * Binds the header row: each column shows its title from string resources and uses the
         * stronger fill from getFillColor.
         */
        fun bindEmpty() {
            binding.root.apply {
                setMargin(
                    mTop = 0
                )
            }

            binding.tvLevel.apply {
                text = context.getString(StringRes.levelTitle)
                // The header text color comes from SkinColors, not from getTextColor.
                setTextColor(colors.getAccentColor())
                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 2f.dp
                    // 背景填充颜色
                    setColor(getFillColor())
                }
            }

            binding.tvBetAmount.apply {
                text = context.getString(StringRes.betAmountTitle)
                setTextColor(colors.getAccentColor())

                setMargin(
                    mStart = 3.dp,
                    mEnd = 3.dp
                )

                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 2f.dp
                    // 背景填充颜色
                    setColor(getFillColor())
                }

            }

            binding.tvCommRate.apply {
                text = context.getString(StringRes.commRateTitle)
                setTextColor(colors.getAccentColor())

                background = GradientDrawable().apply {
                    shape = GradientDrawable.RECTANGLE
                    cornerRadius = 2f.dp
                    // 背景填充颜色
                    setColor(getFillColor())
                }
            }
        }

        /**
         * For the "ph" theme the color depends on the appearance style, with white only for NIGHT.
         * Every other theme uses one fixed color.
         */
        private fun getTextColor(): Int {
            return if (AppGlobals.countryTheme == "ph") {
                if (AppGlobals.appearanceStyle == AppearanceStyle.NIGHT) Color.WHITE
                else Color.parseColor("#CC000000")
            } else {
                Color.parseColor("#0D2245")
            }
        }

        /**
         * The color is chosen first by country theme, then by the lowercased skin style. For
         * example, "Pink" becomes "pink" and matches under "ph", but under other themes it falls
         * to the else branch. Unknown styles get the same color as "blue".
         */
        private fun getLightFillColor(): Int {
            return if (AppGlobals.countryTheme == "ph") {
                when (SystemSettingsManager.getSkinStyle().lowercase()) {
                    "blue" -> Color.parseColor("#1A3C82E5")
                    "pink" -> Color.parseColor("#1AED2591")
                    "purple" -> Color.parseColor("#1A8D51F6")
                    "bluepurple" -> Color.parseColor("#1A5A61FF")
                    "green" -> Color.parseColor("#1A25B883")
                    else -> Color.parseColor("#1A3C82E5")
                }
            } else {
                when (SystemSettingsManager.getSkinStyle().lowercase()) {
                    "orange" -> Color.parseColor("#1AFFA643")
                    "purple" -> Color.parseColor("#1A5054E9")
                    "red" -> Color.parseColor("#1AEB5752")
                    "blue" -> Color.parseColor("#1A3C82E5")
                    "green" -> Color.parseColor("#1A46B368")
                    "dark" -> Color.parseColor("#1A2B2F34")
                    else -> Color.parseColor("#1A3C82E5")
                }
            }
        }

        /**
         * Uses the same keys and RGB values as getLightFillColor with a larger alpha byte, so
         * header cells are more opaque. A new skin style must be added to both tables.
         */
        private fun getFillColor(): Int {
            return if (AppGlobals.countryTheme == "ph") {
                when (SystemSettingsManager.getSkinStyle().lowercase()) {
                    "blue" -> Color.parseColor("#4D3C82E5")
                    "pink" -> Color.parseColor("#4DED2591")
                    "purple" -> Color.parseColor("#4D8D51F6")
                    "bluepurple" -> Color.parseColor("#4D5A61FF")
                    "green" -> Color.parseColor("#4D25B883")
                    else -> Color.parseColor("#4D3C82E5")
                }
            } else {
                when (SystemSettingsManager.getSkinStyle().lowercase()) {
                    "orange" -> Color.parseColor("#4DFFA643")
                    "purple" -> Color.parseColor("#4D5054E9")
                    "red" -> Color.parseColor("#4DEB5752")
                    "blue" -> Color.parseColor("#4D3C82E5")
                    "green" -> Color.parseColor("#4D46B368")
                    "dark" -> Color.parseColor("#4D2B2F34")
                    else -> Color.parseColor("#4D3C82E5")
                }
            }
        }
    }


}
