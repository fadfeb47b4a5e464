/*
 * Shows the home screen's floating buttons as RecyclerView cells, each either a static image or a
 * sprite animation. The owner replaces the whole list through updateItems, which does the change
 * on the main thread. Each holder sizes its views once when created, and bind then picks what to
 * show by entry type and channel. Clicks look up the entry at the holder's current position and
 * pass it to onItemClick.
 */
package app.home.fab

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemFloatingButtonBinding
import app.chat.DensityUtils
import app.coroutine.ImageLoader
import app.coroutine.ViewLayoutUtils
import app.core.AppGlobals
import app.util.ClickTracker
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addLanguageCode
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB

class FloatingButtonAdapter2 : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Click callback set by the owner and a no-op until then. It gets the entry behind the tapped
     * cell and is skipped when the tap no longer maps to an entry.
     */
    var onItemClick: ((HomeCombineFAB.FabEntity) -> Unit) = {}

    /**
     * Backing list read by getItemCount and getItem and changed only inside updateItems.
     */
    private val items = mutableListOf<HomeCombineFAB.FabEntity>()

    /**
     * The list is replaced in full on the main thread, so every row is redrawn and no
     * per-item change is reported.
     */
    @SuppressLint("NotifyDataSetChanged")
    suspend fun updateItems(newItems: List<HomeCombineFAB.FabEntity>) {
        // Clearing, refilling and notifying all run in one main-thread block, so the RecyclerView
        // never reads a changed list before it is told. The caller suspends until the block
        // finishes.
        withContext(Dispatchers.Main) {
            this@FloatingButtonAdapter2.items.clear()
            this@FloatingButtonAdapter2.items.addAll(newItems)
            notifyDataSetChanged()
        }
    }

    override fun getItemCount(): Int = items.size

    /**
     * getOrNull gives null rather than throwing for an out-of-range position, such as -1 from
     * bindingAdapterPosition after the holder loses its row. Callers handle that null.
     */
    private fun getItem(position: Int) = items.getOrNull(position)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemFloatingButtonBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ItemViewHolder(binding, parent)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // onCreateViewHolder only ever creates ItemViewHolder, so this branch covers every holder.
        when (holder) {
            is ItemViewHolder -> {
                holder.bind(position)
            }

        }
    }

    inner class ItemViewHolder(
        val binding: ItemFloatingButtonBinding,
        val parent: ViewGroup
    ) : RecyclerView.ViewHolder(binding.root) {
        /**
         * Sizes are set once per holder, not on each bind, because they never depend on the entry.
         * At density 3 the root is 162 by 198 px and the icon and sprite are 162 by 162 px. At
         * density 0.005 the width would be 0.27 px, which rounds to 0, but the clamp keeps it at
         * 1.
         */
        init {
            // Sizes are in dp; values between 0 and 1 px are clamped to 1 before rounding
            binding.root.apply {
                val width = 54 * DensityUtils.density()
                val height = 66 * DensityUtils.density()
                val curWidth = if (width > 0 && width < 1) 1f else width
                val curHeight = if (height > 0 && height < 1) 1f else height
                ViewLayoutUtils.setSize(
                    this,
                    curWidth.roundToInt(),
                    curHeight.roundToInt()
                )

                // The listener is set once per holder, so the clicked row is looked up when the
                // tap happens. A recycled holder then reports its current row.
                setOnClickListener { view  ->
                    onItemClicked(this@FloatingButtonAdapter2,this@ItemViewHolder, view)
                }

            }
            // The icon and sprite get the same 54 dp square, so whichever one bind makes visible
            // fills the same area.
            binding.ivIcon.apply {
                val width = 54 * DensityUtils.density()
                val height = 54 * DensityUtils.density()
                val curWidth = if (width > 0 && width < 1) 1f else width
                val curHeight = if (height > 0 && height < 1) 1f else height
                ViewLayoutUtils.setSize(
                    this,
                    curWidth.roundToInt(),
                    curHeight.roundToInt()
                )
            }
            binding.spriteView.apply {
                val width = 54 * DensityUtils.density()
                val height = 54 * DensityUtils.density()
                val curWidth = if (width > 0 && width < 1) 1f else width
                val curHeight = if (height > 0 && height < 1) 1f else height
                ViewLayoutUtils.setSize(
                    this,
                    curWidth.roundToInt(),
                    curHeight.roundToInt()
                )
            }
        }

        /**
         * The click is tracked even when no entry is found. The return inside the argument leaves
         * before invoke when getItem gives null.
         */
        private fun onItemClicked(adapter: FloatingButtonAdapter2, it: ItemViewHolder, view: View) {
            ClickTracker.track(view)
            adapter.onItemClick.invoke(
                adapter.getItem(it.bindingAdapterPosition) ?: return
            )
        }

        /**
         * Checks run in order, and the first image branch that matches wins. Each image branch
         * hides the sprite, shows ivIcon, clears its background, starts a load and returns.
         * Anything that passes every check reaches the sprite branch at the end.
         */
        fun bind(position: Int) {
            getItem(position).let {
                // The is check also matches subtypes. A non-empty remote iconPath is preferred,
                // and localRes is loaded when iconPath is empty.
                if (it != null && it.type is HomeCombineFAB.FabType.CustomOutWebType) {
                    binding.spriteView.isVisible = false
                    binding.ivIcon.apply {
                        isVisible = true
                    }
                    // Drops the background so only the loaded image shows.
                    binding.ivIcon.background = null
                    if (it.iconPath.isNotEmpty()) {
                        ImageLoader.load(
                            binding.ivIcon,
                            it.iconPath
                        )
                    } else {
                        ImageLoader.load(
                            binding.ivIcon,
                            it.localRes
                        )
                    }
                    return
                }
                // Only the vnmu channel gets a static support icon, named by channel, here
                // vnmu_icon_cskh. No fileFormat is passed, unlike in the vnsxv3 branches.
                if (it?.type == HomeCombineFAB.FabType.CskhType && AppGlobals.channelName == "vnmu") {
                    binding.spriteView.isVisible = false
                    binding.ivIcon.apply {
                        isVisible = true
                    }
                    binding.ivIcon.background = null
                    ImageLoader.load(
                        binding.ivIcon,
                        OnlineResourceManager.staticFloatingButton(
                            AppGlobals.channelName + "_" + "icon_cskh",
                            type = "home/custom"
                        )
                    )
                    return
                }

                // vnsxv3 uses the same icon naming as above but asks for webp. CskhType on any
                // other channel falls through to the sprite animation.
                if (it?.type == HomeCombineFAB.FabType.CskhType && AppGlobals.channelName == "vnsxv3") {
                    binding.spriteView.isVisible = false
                    binding.ivIcon.apply {
                        isVisible = true
                    }
                    binding.ivIcon.background = null
                    ImageLoader.load(
                        binding.ivIcon,
                        OnlineResourceManager.staticFloatingButton(
                            channelName = AppGlobals.channelName + "_" + "icon_cskh",
                            type = "home/custom",
                            fileFormat = "webp"
                        )
                    )
                    return
                }

                // The static quick deposit icon is only for vnsxv3. On other channels
                // QuickDepositType is shown as a sprite.
                if (it?.type == HomeCombineFAB.FabType.QuickDepositType && AppGlobals.channelName == "vnsxv3") {
                    binding.spriteView.isVisible = false
                    binding.ivIcon.apply {
                        isVisible = true
                    }
                    binding.ivIcon.background = null
                    ImageLoader.load(
                        binding.ivIcon,
                        OnlineResourceManager.staticFloatingButton(
                            channelName = AppGlobals.channelName + "_" + "icon_quick_deposit",
                            type = "home/custom",
                            fileFormat = "webp"
                        )
                    )

                    return
                }

                // QuestType uses a static icon on every channel, named like
                // vnsxv3_icon_task_center.
                if (it?.type == HomeCombineFAB.FabType.QuestType) {
                    binding.spriteView.isVisible = false
                    binding.ivIcon.apply {
                        isVisible = true
                    }
                    binding.ivIcon.background = null
                    ImageLoader.load(
                        binding.ivIcon,
                        OnlineResourceManager.staticFloatingButton(
                            channelName = AppGlobals.channelName + "_" + "icon_task_center",
                            type = "home/custom",
                            fileFormat = "webp"
                        )
                    )
                    return
                }
                // The mini-game icon is a gif, and its name is passed through addLanguageCode
                // before the URL is built.
                if (it?.type == HomeCombineFAB.FabType.MiniGameType) {
                    binding.spriteView.isVisible = false
                    binding.ivIcon.apply {
                        isVisible = true
                    }
                    binding.ivIcon.background = null
                    ImageLoader.load(
                        binding.ivIcon,
                        OnlineResourceManager.staticImgUrl(addLanguageCode("icon_game_entrance"), "gif")
                    )
                    return
                }

                // Remaining types are shown as sprite animations
                binding.ivIcon.isVisible = false
                // Only CskhType, RouletteType and QuickDepositType attach an animation here. Any
                // other type, or a null entry, makes the sprite visible without attaching a
                // manager in this call.
                binding.spriteView.apply {
                    isVisible = true
                    if (it?.type is HomeCombineFAB.FabType.CskhType) {
                        attachManager(HomeCombineFAB.FabAnimations.cskh())
                    } else if (it?.type is HomeCombineFAB.FabType.RouletteType) {
                        attachManager(HomeCombineFAB.FabAnimations.roulette())
                    } else if (it?.type is HomeCombineFAB.FabType.QuickDepositType) {
                        attachManager(HomeCombineFAB.FabAnimations.quickDeposit())
                    }
                }
            }
        }
    }
}
