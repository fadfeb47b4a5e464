/*
 * Sorts VipPrivilege items in ascending order of vipId, with the ids compared as Long values.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.vip

import java.util.Comparator
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.VipPrivilege

internal class VipIdComparator internal constructor() : Comparator<VipPrivilege> {
    override fun compare(p0: VipPrivilege, p1: VipPrivilege): Int {
        return compareValues(p0.vipId.toLong(), p1.vipId.toLong())
    }
}
