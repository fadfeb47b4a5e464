package res

import org.sytavik.wbpalmstar.uex11818.R

/** Drawables of the draw result list (SolmeViaResultAdapter). */
object Drawables {
    /** Stands in for a number not revealed yet. */
    val resultPlaceholder: Int get() = R.drawable.navfrag_result_placeholder

    /** The spinner shown while a number is being revealed. */
    val loadingSpinner: Int get() = R.drawable.navfrag_result_loading

    /** The World Cup fixtures' match tags (FixturesAdapter): each tag's label background and its corner. */
    val tagHotBackground: Int get() = R.drawable.worldcup_tag_hot
    val tagHotCorner: Int get() = R.drawable.worldcup_tag_hot
    val tagNewbieBackground: Int get() = R.drawable.worldcup_tag_newbie
    val tagNewbieCorner: Int get() = R.drawable.worldcup_tag_newbie
    val tagHighOddsBackground: Int get() = R.drawable.worldcup_tag_high_odds
    val tagHighOddsCorner: Int get() = R.drawable.worldcup_tag_high_odds
}
