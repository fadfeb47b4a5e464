/*
 * Displays game tiles in a RecyclerView, each with an icon, a favorite toggle, a firm tag image, a
 * maintenance overlay and a name. setData replaces the adapter's list and redraws every row. Each
 * row is bound through bindItem into ZenvoDexViewHolder.bind, where the constructor's type string
 * picks the tile size. Icon taps and favorite taps are forwarded to the callbacks supplied by the
 * owner, and the favorite icon only flips when that callback returns true.
 */
package app.welralio

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.binding2.ZenvoDexNameBinding
import app.chat.DensityUtils
import app.config.NavResIds
import app.core.AppGlobals
import app.coroutine.loadImage
import app.coroutine.setLayoutSize
import app.coroutine.setSize
import app.coroutine.stripSuffix
import app.coroutine.updateMargins
import app.game.status.GameStatusHelper
import org.sytavik.wbpalmstar.uex11818.base.data.manager.FavoriteManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import kotlin.math.roundToInt
import kotlin.math.roundToLong

/**
 * Converts a dp value to pixels in the requested numeric type.
 * For integer types, values between 0 and 1 are raised to 1 before rounding.
 */
private inline fun <reified T : Number> Number.dpToPx(): T {
    // For example, 28 dp at a density of 2.75 gives 77 px.
    val px = toFloat() * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // For example, 0.3 dp at density 1.5 gives 0.45 px, which becomes 1 instead of rounding to
        // 0; zero and negative values are not raised.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * If type is neither NORMAL nor SECOND_MENU, bind skips both sizing branches, so those views keep
 * whatever sizes the inflated layout gives them.
 */
class GameListAdapter(
    private  val type:String,
    private var onItemClick: (ZenvoDexOutput.ThirdDict) -> Unit,
    private var onFavoriteClickListener: (ZenvoDexOutput.ThirdDict, Boolean) -> Boolean,
    private var refresh: (ZenvoDexOutput.ThirdDict) -> Unit
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds the adapter's own copy of the rows, so later changes to the list passed to setData do
     * not reach it.
     */
    private val items = mutableListOf<ZenvoDexOutput.ThirdDict>()
    fun bindItem(holder: ZenvoDexViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount(): Int {
        return items.size
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // onCreateViewHolder only ever creates ZenvoDexViewHolder, so this cast holds.
        bindItem(holder as ZenvoDexViewHolder, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ) = ZenvoDexViewHolder(
        ZenvoDexNameBinding.inflate(
            LayoutInflater.from(
                parent.context
            ), parent, false
        )
    )

    /**
     * A full redraw matters here because bind gives the last row a zero end margin based on
     * itemCount, so the row that used to be last must be rebound to get its margin back.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun setData(list: List<ZenvoDexOutput.ThirdDict>) {
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    companion object {
        const val NORMAL = "NORMAL"
        const val SECOND_MENU = "SECOND_MENU"
    }

    inner class ZenvoDexViewHolder(private val binding: ZenvoDexNameBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * These sizes are the same for both tile types, so they are set once per holder instead of
         * on every bind.
         */
        init {
            binding.ivMaintainStatusBg.setOnClickListener {
                ignoreClick(it)
            }

            binding.vMaintainStatus.setSize(
                28.dpToPx<Int>(),
                28.dpToPx<Int>(),
            )


            binding.tvMaintainStatus.updateMargins(
                 top = 7.dpToPx<Int>()
            )
            binding.tvName.updateMargins(
                 top = 4.dpToPx<Int>()
            )
        }

        private fun onItemClicked(item: ZenvoDexOutput.ThirdDict, view: View) {
            onItemClick(item)
        }

        private fun onFavoriteClicked(
            item: ZenvoDexOutput.ThirdDict,
            favoriteIcon: ImageView,
            view: View
        ) {
            // The callback receives the state the user is asking for, the opposite of the current
            // one. For example, a selected icon passes false, and if the callback returns true the
            // icon turns unselected and refresh is called; adding a favorite never calls refresh.
            if (onFavoriteClickListener(item, favoriteIcon.isSelected.not())) {
                favoriteIcon.isSelected = favoriteIcon.isSelected.not()
                if (!favoriteIcon.isSelected) {
                    refresh(item)
                }
            }
        }

        // Consumes clicks on the maintenance overlay so they don't reach the views below.
        private fun ignoreClick(view: View) {}


        fun bind(data: ZenvoDexOutput.ThirdDict) {
            if(type == NORMAL){
                binding.root.setLayoutSize(
                    97.dpToPx<Int>(),
                )

                // With 5 items, only the row at position 4 gets a 0 end margin, and the other rows
                // get 8 dp.
                binding.root.updateMargins(
                    end = if (bindingAdapterPosition == this@GameListAdapter.itemCount - 1) 0 else 8.dpToPx<Int>()
                )

                binding.ivIcon.setSize(
                    97.dpToPx<Int>(),
                    97.dpToPx<Int>(),
                )

                binding.ivFavorite.setSize(
                    40.dpToPx<Int>(),
                    40.dpToPx<Int>(),
                )

                // The arguments are left, top, right and bottom, so only a 16 dp square (40 − 20 −
                // 4) in the top-right corner holds content, while the whole 40 dp view still takes
                // taps.
                binding.ivFavorite.setPadding(
                    20.dpToPx<Int>(),
                    4.dpToPx<Int>(),
                    4.dpToPx<Int>(),
                    20.dpToPx<Int>(),
                )
                binding.ivMaintainStatusBg.setSize(
                    97.dpToPx<Int>(),
                    97.dpToPx<Int>(),
                )
            }else if(type == SECOND_MENU){
                binding.root.setLayoutSize(
                    114.dpToPx<Int>(),
                )

                binding.root.updateMargins(
                    end = if (bindingAdapterPosition == this@GameListAdapter.itemCount - 1) 0 else 12.dpToPx<Int>()
                )

                binding.ivIcon.setSize(
                    114.dpToPx<Int>(),
                    114.dpToPx<Int>(),
                )

                binding.ivFavorite.setSize(
                    40.dpToPx<Int>(),
                    40.dpToPx<Int>(),
                )

                // Here the content area is 20 dp (40 − 15 − 5), again placed in the top-right
                // corner.
                binding.ivFavorite.setPadding(
                    15.dpToPx<Int>(),
                    5.dpToPx<Int>(),
                    5.dpToPx<Int>(),
                    15.dpToPx<Int>(),
                )
                binding.ivMaintainStatusBg.setSize(
                    114.dpToPx<Int>(),
                    114.dpToPx<Int>(),
                )
            }

            // The same placeholder is passed for both drawable arguments. The click listener is
            // set again on every bind so it captures the current row's data, because holders are
            // recycled.
            binding.ivIcon.apply {
                loadImage(
                    GameConfigManager.getZenvoDexIconUrlWebp(
                        gameCategory = data.gameCategory,
                        imageName = data.imageName,
                        dictCode = data.dictCode
                    ),
                    NavResIds.gameIconPlaceholder,
                    NavResIds.gameIconPlaceholder,
                )

                setOnClickListener {
                    onItemClicked(data, it)
                }
            }

            binding.ivFavorite.apply {
                // The state is read again from FavoriteManager on each bind so a recycled holder
                // does not show the previous row's favorite state.
                isSelected = FavoriteManager.isFavorite(data)
                setOnClickListener {
                    onFavoriteClicked(data, this, it)
                }
            }


            // The tag image path depends on the current country theme, and the file name comes
            // from firmCode after stripSuffix.
            binding.ivFirmCode.apply {
                loadImage(
                    OnlineResourceManager.onlineRes(
                        theme = "static",
                        group = "lobby/third/tag/" + AppGlobals.instance.getCountryTheme(),
                        file = stripSuffix(data.firmCode),
                    ),
                )
            }

            binding.groupMaintainStatus.apply {
                // When shown, the overlay's background view takes taps through its empty listener,
                // so the icon beneath it cannot be tapped.
                visibility = if (GameStatusHelper.isDictSysClosed(data)) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            }

            binding.tvName.apply {
                text = data.gameName
            }
        }
    }
}
