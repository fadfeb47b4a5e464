/*
 * Works out the VIP progress figures from UserDataManager's VIP data and the passed vipGrowth. It
 * then switches to the main dispatcher, where VipLevelTextUpdater receives them with the binding.
 */
package app.mine

import app.binding2.MainDrawerBinding
import app.coroutine.appCoroutineContext
import app.vip.formatCount
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.QueryVipInfoOutput.Data as QueryVipInfoData
import app.mine.MineFragment.VipIdComparator
import app.mine.MineFragment.VipLevelTextUpdater

/**
 * 协程块：计算VIP进度文案，切到主线程交给 VipLevelTextUpdater 更新UI
 */
internal class VipProgressCoroutine(
    private val data: QueryVipInfoData?,
    private val binding: MainDrawerBinding,
    private val owner: MineFragment
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        val vipList = UserDataManager.getVipData()?.vipPrivilegeList
            ?.filter { it.vipId != "0" && it.status == "1" }
            ?.sortedWith(VipIdComparator)
        // The last entry after sorting with VipIdComparator sets the level cap. With a null or
        // empty list the cap is 0.
        val maxVipLevel = vipList?.lastOrNull()?.vipId?.toLong() ?: 0L
        // A stored level above the cap is lowered to it, e.g. level 9 with cap 6 becomes 6.
        val currentLevel = UserDataManager.getVipData()?.vipLevel?.toLong()
            ?.let { minOf(it, maxVipLevel) } ?: 0L
        // 当前等级特权
        val currentVip = vipList?.firstOrNull { it.vipId.toLong() == currentLevel }
        // 下一等级特权
        val nextVip = vipList?.firstOrNull { it.vipId.toLong() == currentLevel + 1 }

        val vipGrowth = data?.vipGrowth?.toLong() ?: 0L
        val accumulativeVipGrowth = UserDataManager.getVipData()
            ?.accumulativeVipGrowth?.toLong() ?: 0L
        val currentLevelRequire = currentVip?.levelUpgradeRequireValue?.toLong() ?: 0L
        // At the top level there is no next entry, so the current requirement is reused. The
        // accumulated growth is added either way.
        val nextLevelRequire = (nextVip?.levelUpgradeRequireValue?.toLong() ?: currentLevelRequire) +
                accumulativeVipGrowth
        // For example, growth 600, a next requirement of 1000 and accumulated growth of 200 give
        // 600 / 1200 = 0.5.
        val progressPercent = vipGrowth.toFloat() / nextLevelRequire.toFloat()
        val growthText = formatCount(vipGrowth)
        val requireText = formatCount(nextLevelRequire)
        // VipLevelTextUpdater runs as the withContext block on the main dispatcher. Only the
        // computation above runs on the caller's dispatcher.
        withContext(Dispatchers.Main + appCoroutineContext(),
            VipLevelTextUpdater(
                binding = binding,
                amount = currentLevel,
                privilege = nextVip,
                fragment = owner,
                current = growthText,
                max = requireText,
                fraction = progressPercent
            )
        )
    }
}
