/*
 * Orders commission levels by betAmount parsed as a number; missing or non-numeric amounts become
 * null and are ordered by compareNullable.
 */
package app.invite

import app.compare.compareNullable
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity.CommissionLevelEntity

class BetAmountComparator : Comparator<CommissionLevelEntity> {
    override fun compare(o1: CommissionLevelEntity, o2: CommissionLevelEntity): Int {
        return compareNullable(
            o1.betAmount?.toDoubleOrNull(),
            o2.betAmount?.toDoubleOrNull()
        )
    }
}
