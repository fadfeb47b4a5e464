package res

import org.sytavik.wbpalmstar.uex11818.R

/** Drawables of the draw result list (SolmeViaResultAdapter). */
object Drawables {
    /** Stands in for a number not revealed yet. */
    val resultPlaceholder: Int get() = R.drawable.navfrag_result_placeholder

    /** The spinner shown while a number is being revealed. */
    val loadingSpinner: Int get() = R.drawable.navfrag_result_loading
}
