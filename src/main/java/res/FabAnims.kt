package res

import org.sytavik.wbpalmstar.uex11818.R

/** The animations of HomeCombineFAB's entry list: each row enters and leaves towards the FAB. */
object FabAnims {
    /** A row coming in when the list opens upwards (from below). */
    val listEnterUp: Int get() = R.anim.home_fab_list_enter_up

    /** A row coming in when the list opens downwards (from above). */
    val listEnterDown: Int get() = R.anim.home_fab_list_enter_down

    /** A row leaving an upward list (back down towards the FAB). */
    val listExitUp: Int get() = R.anim.home_fab_list_exit_up

    /** A row leaving a downward list (back up towards the FAB). */
    val listExitDown: Int get() = R.anim.home_fab_list_exit_down
}
