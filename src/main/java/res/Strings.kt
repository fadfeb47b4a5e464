package res

import org.sytavik.wbpalmstar.uex11818.R

/** Strings of the draw result list (SolmeViaResultAdapter). */
object Strings {
    /** The prize rows' titles, from the special prize (0) to the eighth prize (8). */
    val resultRowTitle0: Int get() = R.string.navfrag_result_row_title_0
    val resultRowTitle1: Int get() = R.string.navfrag_result_row_title_1
    val resultRowTitle2: Int get() = R.string.navfrag_result_row_title_2
    val resultRowTitle3: Int get() = R.string.navfrag_result_row_title_3
    val resultRowTitle4: Int get() = R.string.navfrag_result_row_title_4
    val resultRowTitle5: Int get() = R.string.navfrag_result_row_title_5
    val resultRowTitle6: Int get() = R.string.navfrag_result_row_title_6
    val resultRowTitle7: Int get() = R.string.navfrag_result_row_title_7
    val resultRowTitle8: Int get() = R.string.navfrag_result_row_title_8

    /** The head/tail table's header: the tens digit column and the units digits column. */
    val indexColumnTitle: Int get() = R.string.navfrag_result_index_column
    val numbersColumnTitle: Int get() = R.string.navfrag_result_numbers_column

    /** The World Cup fixtures' match tags (FixturesAdapter): hot, for newcomers, high odds. */
    val tagHot: Int get() = R.string.worldcup_tag_hot
    val tagNewbie: Int get() = R.string.worldcup_tag_newbie
    val tagHighOdds: Int get() = R.string.worldcup_tag_high_odds
}
