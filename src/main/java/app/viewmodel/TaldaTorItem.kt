package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput

/** A row of a bet record list. */
sealed class TaldaTorItem {

    /** A third-party game order. */
    class OtherTaldaTor(val order: OtherTaldaTorSecondOutput.Order) : TaldaTorItem()
}
