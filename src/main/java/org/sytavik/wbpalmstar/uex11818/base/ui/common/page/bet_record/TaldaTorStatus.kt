package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

/**
 * The bet-record status filters under the names callers pass them by: each is the
 * TaldaTorFragment.TaldaTorStatus that TaldaTorV2Activity reads from "KEY_STATUS".
 */
object TaldaTorStatus {
    object Type {
        val ALL: TaldaTorFragment.TaldaTorStatus = TaldaTorFragment.TaldaTorStatus.AllStatus
        val PENDING: TaldaTorFragment.TaldaTorStatus = TaldaTorFragment.TaldaTorStatus.PendingStatus
    }
}
