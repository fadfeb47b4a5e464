/*
 * Animates one digit cell as a vertical strip of DigitReelAdapter rows. bindReel installs a fresh
 * strip and jumps it to the old value. After a short delay on a background context, it smoothly
 * scrolls toward the new value on the main thread, and the launched job is added to
 * JackpotDataManager.delayJob. recyclerView must be assigned before bindReel runs, as
 * createTextItemView does.
 */
package app.jackpot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.binding.JackpotTextBinding
import coroutine.AppDispatchers
import app.coroutine.ViewLayoutUtils
import app.util.NumberFormatUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.JackpotDataManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotType

abstract class ReelManager {
    var type: JackpotType = JackpotType.HOME

    companion object { }

    lateinit var recyclerView: RecyclerView

    abstract fun createItemView(parent: ViewGroup, position: Int): View

    open fun bindReel(lifecycleScope: () -> CoroutineScope?, reelIndex: Int, data: ScrollInfo) {
        val reelAdapter = DigitReelAdapter(reelIndex, type)
        recyclerView.adapter = reelAdapter

        // The local copy ties the coroutine to this reel even if the property is reassigned later.
        val recyclerView = this.recyclerView
        // 滑动到对应位置
        val mOriginScrollY: Int = NumberFormatUtils.normalizeNumber(data.originalNum).toIntOrNull() ?: 0
        //设置列表初始化位置
        (recyclerView.layoutManager as LinearLayoutManager).scrollToPosition(mOriginScrollY)

        // If the scope lambda returns null, no coroutine starts and null is what gets added.
        JackpotDataManager.delayJob.add(
            lifecycleScope()
            ?.launch(AppDispatchers.defaultContext()) {
                delay(100)
                val nowIntScrollY: Int = NumberFormatUtils.normalizeNumber(data.num).toIntOrNull() ?: 0
                // Wrapping keeps the roll moving forward: old 7 and new 2 give -5, which becomes
                // 5.
                var offset = nowIntScrollY - mOriginScrollY
                if (offset < 0) {
                    //滚动到 新的数字
                    offset += 10
                }
                withContext(Dispatchers.Main + AppDispatchers.defaultContext()) {
                    if (offset == 0) {

                    } else {
                        //较小的数字要追赶上 较大的数字
                        val distance = offset * reelIndex
                        // The distance is in pixels, offset times reelIndex: offset 5 on reel 3
                        // scrolls 15 pixels over 2 seconds.
                        recyclerView.smoothScrollBy(
                            0,
                            distance,
                            AccelerateDecelerateInterpolator(), //非均匀变速
                            2_000
                        )
                    }
                }
            }
        )
    }

    fun createTextItemView(parent: ViewGroup, position: Int): View {
        val binding = JackpotTextBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        val itemView = binding.root
        recyclerView = itemView
        ViewLayoutUtils.setHeight(itemView, position)
        return itemView
    }
}
