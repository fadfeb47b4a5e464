/*
 * Shows a list of football fixtures in a RecyclerView, one row per FifaWorldCupFixturesDetail. The
 * adapter holds the current list, and submitItems replaces the whole list before redrawing every
 * row. Each FixtureViewHolder sizes its views once, when it is created, using dp values that the
 * scaled helper multiplies by DensityUtils.scaleFactor(). bind then fills the row: a striped
 * background, the formatted kick-off time, the flags, the team names, an optional tag ribbon and
 * the two score cells, with the higher score highlighted.
 */
package app.worldcup.ui

import android.graphics.Color
import android.graphics.Typeface
import android.os.Build
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import app.core.AppGlobals
import databinding.FixtureItemBinding
import app.chat.DensityUtils
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaWorldCupFixturesDetail
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.fiba_world_cup.adapter.content.FifaMatchTag
import res.Drawables
import res.Strings
import app.stage.labels.TeamLabelResolver
import app.coroutine.ViewLayoutUtils

/** Scales a dp value by the screen scale factor and converts it to the requested number type. */
private inline fun <reified T : Number> Number.scaled(): T {
    // The value stays a Float until the branch for T converts it; because T is reified, its class
    // can be checked at run time.
    val value = toFloat() * DensityUtils.scaleFactor()
    // Any T other than Float, Double, Int or Long, such as Short, reaches the else branch and
    // throws.
    return when (T::class) {
        Float::class -> value as T
        Double::class -> value.toDouble() as T
        // values between 0 and 1 are rounded up so that they never become 0
        Int::class -> (if (value > 0f && value < 1f) 1f else value).roundToInt() as T
        Long::class -> (if (value > 0f && value < 1f) 1f else value).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Draws rows from items, which only submitItems changes.
 */
class FixturesAdapter : RecyclerView.Adapter<FixturesAdapter.FixtureViewHolder>() {

    /**
     * Kept exactly as passed to submitItems; positions from onBindViewHolder index straight into
     * it.
     */
    private var items: List<FifaWorldCupFixturesDetail> = emptyList()

   /**
    * Sizes and fonts are set once in init, when onCreateViewHolder builds the holder. bind only
    * sets content, so a recycled row keeps the sizes it was given here.
    */
   inner class FixtureViewHolder(private val binding: FixtureItemBinding)
       : RecyclerView.ViewHolder(binding.root) {

       init {
           binding.root.let {
               // The row height is 78 dp scaled to pixels. The setTextSize calls use
               // COMPLEX_UNIT_PX because their values are already converted to pixels.
               ViewLayoutUtils.setLayoutSize(it, height = 78.scaled<Int>())
           }
           listOf(binding.tvMatchTime, binding.tvGroupName, binding.tvHomeCountryName, binding.tvAwayCountryName).forEach {
               it.setTextSize(TypedValue.COMPLEX_UNIT_PX, 10.scaled<Float>())
           }
           // 通过 ViewLayoutUtils 动态缩放ImageView宽高（配套传递px值）
           ViewLayoutUtils.setSize(
               binding.ivHomeFlag,
               width = 21f.scaled<Int>(), // 宽度动态缩放
               height = 14f.scaled<Int>() // 高度动态缩放
           )
           ViewLayoutUtils.setSize(
               binding.ivAwayFlag,
               width = 21f.scaled<Int>(), // 宽度动态缩放
               height = 14f.scaled<Int>() // 高度动态缩放
           )
           ViewLayoutUtils.setMargins(binding.ivAwayFlag, 8f.scaled<Int>())
           ViewLayoutUtils.setLayoutSize(binding.tvLabel, height = 12.scaled<Int>())
           binding.tvLabel.setPadding(0,0,4.scaled<Int>(),0)
           binding.tvLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, 8f.scaled<Float>())
           // Weight 600 via Typeface.create(family, weight, italic) needs API 28; older devices
           // use the bold style instead.
           if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P)
               binding.tvLabel.setTypeface(Typeface.create(DensityUtils.typeface(), 600, false))
           else
               binding.tvLabel.setTypeface(DensityUtils.typeface(), Typeface.BOLD)
           ViewLayoutUtils.setLayoutSize(binding.ivLabelCorner, width = 16.scaled<Int>())

           ViewLayoutUtils.setMargins(binding.tvHomeCountryName, left = 8f.scaled<Int>(), right = 8f.scaled<Int>())//8dp
           ViewLayoutUtils.setMargins(binding.tvAwayCountryName, left = 8f.scaled<Int>(), right = 8f.scaled<Int>())
           ViewLayoutUtils.setLayoutSize(binding.tvHomeScore, width = 24f.scaled<Int>())
           ViewLayoutUtils.setLayoutSize(binding.tvAwayScore, width = 24f.scaled<Int>())

       }

       fun bind(data: FifaWorldCupFixturesDetail) {
            binding.root.setBackgroundColor(
                 if (bindingAdapterPosition % 2 == 1) {
                     Color.parseColor("#F6F8FF")
                 }
                 else { Color.parseColor("#F0F4FF") }
            )
            // A missing or non-positive start time leaves the time text empty. The text is
            // assigned on every bind, so a recycled row never shows the previous time.
            val startTime = data.startTime ?: 0L
            if (startTime > 0L) {
                binding.tvMatchTime.text = formatTime(startTime)
            }
           else{
               binding.tvMatchTime.text=""
           }
           binding.ivHomeFlag.setImageResource(TeamLabelResolver.resourceFor(data.homeEnSortName, false))
           binding.ivAwayFlag.setImageResource(TeamLabelResolver.resourceFor(data.awayEnSortName, false))
           binding.tvHomeCountryName.text = data.homeName
           binding.tvAwayCountryName.text = data.awayName
           binding.tvGroupName.text = data.groupName
           // Each tag branch sets every ribbon view, and the else branch hides and clears them, so
           // a recycled holder never keeps the previous row's tag.
           when(data.tag){
               FifaMatchTag.HOT.value->{
                   binding.groupRibbon.visibility=View.VISIBLE
                   binding.tvLabel.text=binding.root.context.getString(Strings.tagHot)
                   binding.tvLabel.background=ContextCompat.getDrawable(binding.root.context,Drawables.tagHotBackground)
                   binding.ivLabelCorner.background=ContextCompat.getDrawable(binding.root.context,Drawables.tagHotCorner)
               }
               FifaMatchTag.NEWBIE.value->{
                   binding.groupRibbon.visibility=View.VISIBLE
                   binding.tvLabel.text=binding.root.context.getString(Strings.tagNewbie)
                   binding.tvLabel.background=ContextCompat.getDrawable(binding.root.context,Drawables.tagNewbieBackground)
                   binding.ivLabelCorner.background=ContextCompat.getDrawable(binding.root.context,Drawables.tagNewbieCorner)
               }
               FifaMatchTag.HIGH_ODDS.value->{
                   binding.groupRibbon.visibility=View.VISIBLE
                   binding.tvLabel.text=binding.root.context.getString(Strings.tagHighOdds)
                   binding.tvLabel.background=ContextCompat.getDrawable(binding.root.context,Drawables.tagHighOddsBackground)
                   binding.ivLabelCorner.background=ContextCompat.getDrawable(binding.root.context,Drawables.tagHighOddsCorner)
               }
               else->{
                   binding.groupRibbon.visibility=View.GONE
                   binding.tvLabel.text=""
                   binding.tvLabel.setBackground(null)
                   binding.ivLabelCorner.background=null
               }
           }


          // This branch only picks the colours; the lines after it set the text of both score
          // cells for every row.
          if (!data.ftScore.isNullOrEmpty() ) {
               var homeWin = false
               var awayWin = false
               // For "3 - 1" the parts trim to 3 and 1, so homeWin is set and the home cell gets
               // the highlight colour. A draw, or parts that fail to parse and are read as 0,
               // highlights neither side.
               val scores = data.ftScore.split("-")
                  .map { it.trim() }
               val homeScore = scores.getOrNull(0)?.toIntOrNull() ?: 0
               val awayScore = scores.getOrNull(1)?.toIntOrNull() ?: 0
              if (homeScore > awayScore) {
                  homeWin = true
               } else if (awayScore > homeScore) awayWin = true
               binding.tvHomeScore.setTextColor(if(homeWin) Color.parseColor("#2A45FE") else Color.parseColor("#D9000000"))
                  binding.tvAwayScore.setTextColor(if(awayWin) Color.parseColor("#2A45FE") else Color.parseColor("#D9000000"))
           }
          else{
            binding.tvHomeScore.text="-"
            binding.tvAwayScore.text="-"
              binding.tvHomeScore.setTextColor(Color.parseColor("#D9000000"))
              binding.tvAwayScore.setTextColor( Color.parseColor("#D9000000"))
           }
           // A null ftScore gives "-" in both cells. Otherwise each cell shows the trimmed text on
           // its side of the dash, and the away cell shows "-" when there is no second part.
           val score= data.ftScore?.split("-")?.map { it.trim() }
           binding.tvHomeScore.text= score?.getOrNull(0) ?: "-"
           binding.tvAwayScore.text = score?.getOrNull(1) ?: "-"
        }

       /** 格式化时间 */
       fun formatTime(timestamp: Long): String {
           // The date order follows the country theme, and unknown themes use the same order as
           // "vi". The time is added after two spaces, so "ph" gives MM/dd/yyyy  HH:mm.
           val pattern = when (AppGlobals.instance.countryTheme) {
               "cn" -> "yyyy/MM/dd"
               "ph" -> "MM/dd/yyyy"
               "vi" -> "dd/MM/yyyy"
               else -> "dd/MM/yyyy"
           }
           // Date takes milliseconds since the epoch. A new formatter is built on each call, using
           // the default locale and time zone.
           return SimpleDateFormat(
                 "$pattern  HH:mm", Locale.getDefault()
           ).format(Date(timestamp))
       }
   }

   override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FixtureViewHolder {
       // attachToParent is false because RecyclerView adds the row view to the parent itself.
       val binding = FixtureItemBinding.inflate(
         LayoutInflater.from(parent.context),
         parent,
         false
       )
       return FixtureViewHolder(binding)
   }

   override fun onBindViewHolder(holder: FixtureViewHolder,
                                 position: Int) {
       holder.bind(items[position])
   }

   override fun getItemCount(): Int = items.size

   /**
    * Replaces the whole list and rebinds every row through notifyDataSetChanged, without comparing
    * old and new items.
    */
   fun submitItems(newItems: List<FifaWorldCupFixturesDetail>) {
       items = newItems
       notifyDataSetChanged()
   }
}
