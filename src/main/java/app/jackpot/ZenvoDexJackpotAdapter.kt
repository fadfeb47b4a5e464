/*
 * Shows ThirdDict game entries as square image tiles with rounded corners and reports a tap
 * through onItemClick. Only the two ACEWIN jackpot types get real tiles. Any other type gets blank
 * views that onBindViewHolder skips, so those rows are counted but show nothing. setData replaces
 * the whole list and redraws every row.
 */
package app.jackpot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.R
import app.binding.ZenvoDexItemBinding
import app.chat.density
import app.coroutine.ImageLoader
import app.coroutine.setSize
import util.track
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotType
import kotlin.math.roundToInt

class ZenvoDexJackpotAdapter(
    val jackpotType: JackpotType,
    val onItemClick: (ZenvoDexOutput.ThirdDict) -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val items = mutableListOf<ZenvoDexOutput.ThirdDict>()

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // EmptyViewHolder rows have nothing to bind.
        if (holder !is GameViewHolder) return
        holder.bind(items[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {

        // The holder kind depends only on the constructor's jackpotType, so every row of one
        // adapter is the same kind.
        return when (jackpotType) {
            JackpotType.THIRD_GAME_ACEWIN_NORMAL, JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> {
                val i = ZenvoDexItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                GameViewHolder(i)
            }
            else -> EmptyViewHolder(View(parent.context))
        }
    }

    override fun getItemCount(): Int = items.size

    fun setData(data : List<ZenvoDexOutput.ThirdDict>) {
        items.clear()
        items.addAll(data)
        notifyDataSetChanged()
    }

    class EmptyViewHolder(parent: View) : RecyclerView.ViewHolder(parent)

    inner class GameViewHolder(private val binding: ZenvoDexItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        init {
            val parent = binding.root
            // The side is 40 for ACEWIN normal and 48 for the other type, times density(). With
            // density 3 that gives 120 or 144 px.
            val sizePx = (if (jackpotType == JackpotType.THIRD_GAME_ACEWIN_NORMAL) 40 else 48) * density()
            // 非零且不足 1px 的值按 1px 计
            val size = (if (sizePx > 0f && sizePx < 1f) 1f else sizePx).roundToInt()
            parent.setSize(size, size)
            // The corner radius is 6 times density() on all four corners. Size, shape and the
            // click listener are set once per holder, not on each bind.
            parent.shapeAppearanceModel = ShapeAppearanceModel.builder().setAllCorners(CornerFamily.ROUNDED, 6 * density()).build()
            parent.setOnClickListener {
                // track() runs before the position checks, so even taps that are then ignored
                // reach it.
                it.track()
                // Taps are dropped while the holder has no adapter position, and getOrNull drops a
                // position beyond the current list.
                if (bindingAdapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                val data = onItemClick
                val item = items.getOrNull(bindingAdapterPosition) ?: return@setOnClickListener
                data(item)
            }
        }

        /**
         * The icon address comes from GameConfigManager, built from the entry's category, image
         * name and dict code. Holders are reused, so each bind loads again into the same view.
         */
        fun bind(data: ZenvoDexOutput.ThirdDict) {
            binding.root.apply {
                ImageLoader.load(
                    load = GameConfigManager.getZenvoDexIconUrl(
                        data.gameCategory,
                        data.imageName,
                        data.dictCode
                    ),
                    target = this,
                    placeholder = R.drawable.ic_game_placeholder
                )
            }
        }
    }

}
