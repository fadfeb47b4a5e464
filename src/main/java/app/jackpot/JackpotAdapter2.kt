/*
 * Lays out a jackpot amount as a row of cells, one per ScrollInfo entry. A single digit becomes a
 * rolling reel driven by a ReelManager. Anything else becomes a separator image driven by an
 * ImageManager. Both managers are created by reflection, one per view holder. setData replaces the
 * list and redraws, and resetItems turns the current values into the new starting points.
 */
package app.jackpot

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.core.NavRoutes
import kotlinx.coroutines.CoroutineScope
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotType

/**
 * 奖池
 */
class JackpotAdapter2(
    private val lifecycleScope: () -> CoroutineScope?,
    private val reelIndex: Int,
    val type: JackpotType
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Only setData and resetItems change this list, and each follows the change with a full
     * notifyDataSetChanged.
     */
    private val items = arrayListOf<ScrollInfo>()

    companion object { }

    fun resetItems() {
        // Copying num into originalNum makes each reel's start and target equal, so the next bind
        // shows the digit with no roll.
        items.forEach { item ->
            item.originalNum = item.num
        }
        notifyDataSetChanged()
    }

    override fun getItemViewType(position: Int): Int {
        return when {
            // matches needs the whole string to be one digit: "7" gives type 0, while "," or "12"
            // gives type 1.
            items[position].num.matches(Regex("\\d")) -> {
                0 // 数字类型
            }
            else -> {
                1 // 符号类型
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            0 -> {
                // Each digit holder owns its own ReelManager, so the recyclerView that manager
                // stores belongs to this cell alone.
                val reelManager = NavRoutes.jackpotPrizeManager.getConstructor().newInstance() as ReelManager
                reelManager.type = type
                TextItemViewHolder(parent, reelManager)
            }
            1 -> {
                val imageManager = NavRoutes.jackpotSignManager.getConstructor().newInstance() as ImageManager
                imageManager.type = type
                ImageItemViewHolder(parent, imageManager)
            }
            else -> EmptyViewHolder(View(parent.context)) // 安全兜底
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when(holder) {
            is TextItemViewHolder -> {
                holder.bind(items[position])
            }
            is ImageItemViewHolder -> {
                holder.bind(items[position])
            }
        }
    }

    override fun getItemCount(): Int = items.size

    class EmptyViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)

    /**
     * For the ACEWIN types, the view comes from createTextItemView, which also assigns the
     * manager's recyclerView that bindReel reads.
     */
    inner class TextItemViewHolder(parent: ViewGroup, private val reelManager: ReelManager) : RecyclerView.ViewHolder(
        when(type) {
            JackpotType.THIRD_GAME_ACEWIN_NORMAL,
            JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> {
                reelManager.createTextItemView(parent, reelIndex)
            }
            else -> {
                reelManager.createItemView(parent, reelIndex)
            }
        }
    ) {
        fun bind(data: ScrollInfo) {
            // The scope lambda is passed on rather than called here, so the scope is looked up at
            // each bind.
            reelManager.bindReel(lifecycleScope, reelIndex, data)
        }
    }

    inner class ImageItemViewHolder(parent: ViewGroup, private val imageManager: ImageManager) : RecyclerView.ViewHolder(
        when(type) {
            JackpotType.THIRD_GAME_ACEWIN_NORMAL,
            JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> {
                imageManager.createImageView(parent, reelIndex)
            }
            else -> {
                imageManager.createItemView(parent, reelIndex)
            }
        }
    ) {
        fun bind(signInfo: ScrollInfo) {
            when(type) {
                JackpotType.THIRD_GAME_ACEWIN_NORMAL,
                JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> {
                    imageManager.bindSeparator(signInfo)
                }
                else -> {
                    imageManager.bindItem(signInfo)
                }
            }
        }
    }

    /**
     * The items are copied into this list, so later changes to the caller's list are not seen
     * until the next setData.
     */
    fun setData(data: List<ScrollInfo>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }
}
