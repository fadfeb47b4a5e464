/*
 * Shows a game category table in a RecyclerView. Row 0 is a fixed header, and each later row shows
 * one GameCategory from the list passed to setData: its translated name and a wrapping set of
 * chips for its games. Row n reads items[n-1], so the adapter reports one more row than it holds.
 * Each bind restyles the whole row, because the same holder can be reused for the header, odd rows
 * and even rows. Chip labels come from GameConfigManager lookups, chosen by whether the row is the
 * CP category or whether the game string contains a '#'.
 */
package app.home.games

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.Typeface
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayout
import app.constants.StringRes
import app.chat.DensityUtils
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory
import app.coroutine.setSize
import app.coroutine.setViewPadding
import app.binding.GameItemBinding
import xi.MathUtils

// Converts dp to px as a float
private fun Int.dp(): Float = this * DensityUtils.density()

// Converts dp to whole px; any positive size below one pixel becomes one pixel
private fun Int.dpInt(): Int {
    // With a density of 0.75, 1.dpInt() gives 0.75 px, which is raised to 1f before rounding so a
    // 1 dp stroke still draws. Zero and negative values skip this clamp and are rounded as
    // computed.
    val px = this * DensityUtils.density()
    return MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px)
}

/**
 * Displays a header plus one row per GameCategory. Data enters only through setData, and every row
 * is built in GameViewHolder.bindContent.
 */
class GameAdapter : RecyclerView.Adapter<GameAdapter.GameViewHolder>() {

    /**
     * Holds only the data rows. The header has no entry here, so adapter position p maps to
     * items[p-1].
     */
    private val items = mutableListOf<GameCategory>()


    /**
     * Keeps one GameItemBinding. The init block sets only styling that is the same for every row
     * kind, so bindContent must set everything that differs per row on each bind.
     */
    inner class GameViewHolder(val binding: GameItemBinding) : RecyclerView.ViewHolder(binding.root) {

        init {
            // The divider view and the flexbox padding are fixed for the holder's lifetime, so
            // they are set once here rather than on every bind.
            binding.bgView.setSize(1.dpInt())
            binding.bgView.setBackgroundColor(Color.parseColor("#F0F0F0"))
            binding.flexboxLayout.setViewPadding(left = 15.dpInt(), right = 15.dpInt(), bottom = 9.dpInt())
        }

        // Chooses the row kind from bindingAdapterPosition. Position 0 is the header. Odd
        // positions such as 1 and 3 get a tinted fill. Even positions such as 2 and 4 get a white
        // fill. Both data branches read items[position-1], so position 3 shows items[2].
        fun bindContent(){
            if(bindingAdapterPosition == 0){
                val layout = binding.root
                // The header uses a fixed 48 dp height. Data rows set WRAP_CONTENT again, so a
                // recycled header holder does not keep this height.
                layout.setSize(height = 48.dpInt())
                val customBg = GradientDrawable()
                customBg.shape = GradientDrawable.RECTANGLE
                // The values are x/y radius pairs for the top-left, top-right, bottom-right and
                // bottom-left corners. Only the top corners are rounded, so the header looks like
                // the top of a card.
                customBg.cornerRadii = floatArrayOf(
                    4.dp(), 4.dp(),
                    4.dp(), 4.dp(),
                    0f, 0f,
                    0f, 0f
                )
                customBg.setStroke(1.dpInt(), Color.parseColor("#F0F0F0"))
                customBg.setColor(Color.WHITE)
                layout.background = customBg
                binding.tvGameVenue.visibility = View.VISIBLE
                // Hiding the flexbox is enough here. Any chips left from a recycled data row stay
                // inside it but are not drawn.
                binding.flexboxLayout.visibility = View.GONE
                binding.tvCategory.text = binding.root.context.getString(StringRes.game_category_title)
                binding.tvCategory.setTextColor(Color.parseColor("#993E4558"))
                // The size is set in raw pixels from density alone, so the system font scale does
                // not change it.
                binding.tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    // On API 28 and above, the weight is set to 400 directly. Older versions fall
                    // back to the NORMAL style. In both cases the bold weight that a recycled
                    // category row may have applied is removed.
                    binding.tvCategory.typeface = Typeface.create(binding.tvCategory.typeface, 400, false)
                } else {
                    binding.tvCategory.typeface = Typeface.create(binding.tvCategory.typeface, Typeface.NORMAL)
                }
                binding.tvGameVenue.text = binding.root.context.getString(StringRes.game_venue_title)
                binding.tvGameVenue.setTextColor(Color.parseColor("#993E4558"))
                binding.tvGameVenue.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    binding.tvGameVenue.typeface = Typeface.create(binding.tvGameVenue.typeface, 400, false)
                } else {
                    binding.tvGameVenue.setTypeface(binding.tvGameVenue.typeface, Typeface.NORMAL)
                }
            }else if(bindingAdapterPosition % 2==1){
                val layout = binding.root
                val customBg = GradientDrawable()
                customBg.shape = GradientDrawable.RECTANGLE
                customBg.setStroke(1.dpInt(), Color.parseColor("#F7F7F7"))
                customBg.setColor(Color.parseColor("#F7F7F7"))
                layout.background = customBg
                // Resets the height that the header branch may have fixed to 48 dp on this reused
                // holder. requestLayout makes the change take effect.
                layout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layout.requestLayout()
                binding.tvGameVenue.visibility = View.GONE
                binding.flexboxLayout.visibility = View.VISIBLE
                // Clears the chips from the previous bind. Without this, a recycled holder would
                // add new chips after the old ones.
                binding.flexboxLayout.removeAllViews()
                binding.tvCategory.text = translateCategory(items[bindingAdapterPosition-1].category)
                binding.tvCategory.setTextColor(Color.parseColor("#3E4558"))
                binding.tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    binding.tvCategory.typeface = Typeface.create(binding.tvCategory.typeface, 700, false)
                } else {
                    binding.tvCategory.setTypeface(binding.tvCategory.typeface, Typeface.BOLD)
                }

                // Builds one chip per game string. A `return@forEach` inside apply leaves the
                // lambda before addView, so that game gets no chip at all.
                items[bindingAdapterPosition-1].games.forEach {game->
                    val textViewItem = TextView(binding.root.context).apply {
                        // The check compares the translated label with the CP string, not the raw
                        // category. For these rows, each game string is treated as a game code and
                        // shown by its configured name, or as the raw code when no data exists.
                        if(translateCategory(items[bindingAdapterPosition-1].category) ==  binding.root.context.getString(StringRes.category_cp)){
                            val gameData = GameConfigManager.getGameDataByCode(game)
                            if(gameData != null){
                                text = gameData.name
                            }else{
                                text = game
                            }
                        }else{
                            // Outside CP, a string such as "ABC#123" splits into ["ABC","123"],
                            // and "ABC" is looked up as a firm code. If zenvoDexData or
                            // gameFirmMap is null, or the firm is missing, the entry is skipped.
                            val splitText = game.split("#")
                            if(splitText.size>1){
                                val codeOne = splitText.first()
                                val firm = GameConfigManager.zenvoDexData?.gameFirmMap?.get(codeOne)
                                if(firm!=null){
                                    text = firm.firmName
                                }else{
                                    return@forEach
                                }
                            }else{
                                // The literal "all" gets a fixed label and, below, its own fill
                                // and text colors. Any other string is shown as it is.
                                if(game == "all"){
                                    text = "All"
                                }else{
                                    text = game
                                }
                            }
                        }
                        minWidth = 38.dpInt()
                        val customBg = GradientDrawable()
                        customBg.shape = GradientDrawable.RECTANGLE
                        customBg.cornerRadius = 4.dp()
                        if(game == "all"){
                            customBg.setColor(Color.parseColor("#FFDABB"))
                        }else{
                            customBg.setColor(Color.parseColor("#E3EDFF"))
                        }
                        background = customBg
                        if(game == "all"){
                            setTextColor(Color.parseColor("#FF7300"))
                        }else{
                            setTextColor(Color.parseColor("#5078FF"))
                        }
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp())
                        gravity = android.view.Gravity.CENTER
                        setPadding(8.dpInt(), 0, 8.dpInt(), 0)
                    }
                    // Each chip is 22 dp high and as wide as its text, with at least 38 dp from
                    // minWidth. The top and right margins space the chips when the flexbox wraps
                    // them onto new lines.
                    val layoutParams = FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        22.dpInt()
                    ).apply {
                        topMargin =9.dpInt()
                        rightMargin = 8.dpInt()
                    }
                    textViewItem.layoutParams = layoutParams
                    binding.flexboxLayout.addView(textViewItem)
                }
            }else{
                // This branch matches the odd-row branch except for the white fill. A change to
                // chip building has to be made in both.
                val layout = binding.root
                val customBg = GradientDrawable()
                customBg.shape = GradientDrawable.RECTANGLE
                customBg.setStroke(1.dpInt(), Color.parseColor("#F7F7F7"))
                customBg.setColor(Color.WHITE)
                layout.background = customBg
                layout.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                layout.requestLayout()
                binding.tvGameVenue.visibility = View.GONE
                binding.flexboxLayout.visibility = View.VISIBLE
                binding.flexboxLayout.removeAllViews()
                binding.tvCategory.text = translateCategory(items[bindingAdapterPosition-1].category)
                binding.tvCategory.setTextColor(Color.parseColor("#3E4558"))
                binding.tvCategory.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp())
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                    binding.tvCategory.typeface = Typeface.create(binding.tvCategory.typeface, 700, false)
                } else {
                    binding.tvCategory.setTypeface(binding.tvCategory.typeface, Typeface.BOLD)
                }

                items[bindingAdapterPosition-1].games.forEach {game->
                    val textViewItem = TextView(binding.root.context).apply {
                        if(translateCategory(items[bindingAdapterPosition-1].category) ==  binding.root.context.getString(StringRes.category_cp)){
                            val gameData = GameConfigManager.getGameDataByCode(game)
                            if(gameData != null){
                                text = gameData.name
                            }else{
                                text = game
                            }
                        }else{
                            val splitText = game.split("#")
                            if(splitText.size>1){
                                val codeOne = splitText.first()
                                val firm = GameConfigManager.zenvoDexData?.gameFirmMap?.get(codeOne)
                                if(firm!=null){
                                    text = firm.firmName
                                }else{
                                    return@forEach
                                }
                            }else{
                                if(game == "all"){
                                    text = "All"
                                }else{
                                    text = game
                                }
                            }
                        }
                        minWidth = 38.dpInt()
                        val customBg = GradientDrawable()
                        customBg.shape = GradientDrawable.RECTANGLE
                        customBg.cornerRadius = 4.dp()
                        if(game == "all"){
                            customBg.setColor(Color.parseColor("#FFDABB"))
                        }else{
                            customBg.setColor(Color.parseColor("#E3EDFF"))
                        }
                        background = customBg
                        if(game == "all"){
                            setTextColor(Color.parseColor("#FF7300"))
                        }else{
                            setTextColor(Color.parseColor("#5078FF"))
                        }
                        setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp())
                        gravity = android.view.Gravity.CENTER
                        setPadding(8.dpInt(), 0, 8.dpInt(), 0)
                    }
                    val layoutParams = FlexboxLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        22.dpInt()
                    ).apply {
                        topMargin =9.dpInt()
                        rightMargin = 8.dpInt()
                    }
                    textViewItem.layoutParams = layoutParams
                    binding.flexboxLayout.addView(textViewItem)
                }
            }
        }

        // Turns a category key into a localized label. The literal "ALL" and the names of the
        // listed GameMenu and Other constants each map to a string resource. Any other value is
        // returned unchanged, so an unknown category shows its raw key.
        fun translateCategory(category: String): String {
            return if (category == "ALL") {
                binding.root.context.getString(StringRes.category_all)
            } else if (category == HomeFirstLevelMenuCategory.GameMenu.SP.name) {
                binding.root.context.getString(StringRes.category_sp)
            } else if (category == HomeFirstLevelMenuCategory.GameMenu.DZ.name) {
                binding.root.context.getString(StringRes.category_dz)
            } else if (category == HomeFirstLevelMenuCategory.GameMenu.LIVE.name) {
                binding.root.context.getString(StringRes.category_live)
            } else if (category == HomeFirstLevelMenuCategory.GameMenu.MINI.name) {
                binding.root.context.getString(StringRes.category_mini)
            } else if (category == HomeFirstLevelMenuCategory.Other.OTHER.name) {
                binding.root.context.getString(StringRes.category_other)
            } else if (category == HomeFirstLevelMenuCategory.GameMenu.QP.name) {
                binding.root.context.getString(StringRes.category_qp)
            } else if (category == HomeFirstLevelMenuCategory.Other.RECHARGE.name) {
                binding.root.context.getString(StringRes.category_recharge)
            } else if (category == HomeFirstLevelMenuCategory.GameMenu.CP.name) {
                binding.root.context.getString(StringRes.category_cp)
            } else if (category == HomeFirstLevelMenuCategory.GameMenu.BY.name) {
                binding.root.context.getString(StringRes.category_by)
            } else if (category == HomeFirstLevelMenuCategory.GameMenu.DJ.name) {
                binding.root.context.getString(StringRes.category_dj)
            } else if (category == HomeFirstLevelMenuCategory.GameMenu.ESPORT.name) {
                binding.root.context.getString(StringRes.category_esport)
            } else {
                category
            }
        }

    }

    /**
     * Replaces the whole list at once and redraws every row, including the header. No per-item
     * diffing is done.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(newData: List<GameCategory>) {
        items.clear()
        items.addAll(newData)
        notifyDataSetChanged()
    }

    /**
     * The extra row is the header, so an empty list still shows one row.
     */
    override fun getItemCount(): Int {
        return items.size+1
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): GameViewHolder {
        // attachToRoot is false because RecyclerView adds the item view to the parent itself.
        val binding = GameItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return GameViewHolder(binding)
    }

    override fun onBindViewHolder(holder: GameViewHolder, position: Int) {
        // The position argument is not used. bindContent reads bindingAdapterPosition, which
        // during binding points to the same row.
        holder.bindContent()
    }

}
