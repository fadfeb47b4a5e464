/*
 * Feeds FloatingJackpot items into a RecyclerView and gives each holder its own panel, created by
 * reflection from AceGameType.panelClass(). The adapter's jackpotType decides how a holder's view
 * is created and which panel method binds the data, so set it before holders are made. jackpotType
 * and onJackpotClick are copied into each panel when the holder is created, so a later
 * onJackpotClick reaches only new holders. jackpotType is copied again on every bind, and
 * onEmptyClick and hasData are read on every bind.
 */
package app.jackpot

import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.game.AceGameType
import kotlinx.coroutines.CoroutineScope
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotType

class JackpotAdapter : RecyclerView.Adapter<JackpotAdapter.JackpotViewHolder>() {

    /**
     * This is the default onEmptyClick: it does nothing and returns null.
     */
    object DefaultEmptyClick : () -> Nothing? {
        override fun invoke(): Nothing? = null
    }

    var jackpotType : JackpotType = JackpotType.HOME

    var onJackpotClick: (ZenvoDexOutput.FloatingJackpot) -> Unit = {}
    var onEmptyClick: () -> CoroutineScope? = DefaultEmptyClick
    private val items = mutableListOf<ZenvoDexOutput.FloatingJackpot>()
    var hasData: Boolean = false


    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): JackpotViewHolder {
        // 反射实例化面板 Class，得到 Manager
        val panelClass = AceGameType.panelClass()
        // The panel class needs a public no-argument constructor, or getConstructor() throws.
        val manager = panelClass.getConstructor().newInstance().apply {
            this.jackpotType = this@JackpotAdapter.jackpotType
            onClick = this@JackpotAdapter.onJackpotClick
        }

        return JackpotViewHolder(parent, manager)
    }

    override fun onBindViewHolder(
        holder: JackpotViewHolder,
        position: Int
    ) {
        holder.bindData(items[position])
    }

    override fun onViewDetachedFromWindow(
        holder: JackpotViewHolder
    ) {
        super.onViewDetachedFromWindow(holder)
        // A holder that no longer has an adapter position skips the panel refresh.
        if (holder.bindingAdapterPosition == RecyclerView.NO_POSITION) return
        holder.manager.refreshAdapter()
    }

    override fun getItemCount(): Int = items.size

    // Holders are kept apart by view kind, so a holder is only bound with the matching method.
    override fun getItemViewType(position: Int): Int = when (jackpotType) {
        JackpotType.THIRD_GAME_ACEWIN_NORMAL,
        JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> 1
        else -> 0
    }

    fun setData(list: List<ZenvoDexOutput.FloatingJackpot>) {
        // Nothing resets hasData, so it stays true once any list has been set, even an empty one.
        hasData = true
        items.clear()
        items.addAll(list)
        notifyDataSetChanged()
    }

    inner class JackpotViewHolder constructor(
        viewGroup: ViewGroup,
        val manager: AbstractJackpotPanel
    ) : RecyclerView.ViewHolder(
        // Manager 按自身类型创建 View
        when (manager.jackpotType) {
            JackpotType.THIRD_GAME_ACEWIN_NORMAL,
            JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> manager.inflate(viewGroup)
            else -> manager.createView(viewGroup)
        }
    ) {

        fun bindData(data: ZenvoDexOutput.FloatingJackpot) {
            // The adapter's current type is copied into the panel. The two ACEWIN types then go to
            // refreshJackpot and every other type goes to bindData, each with the current
            // onEmptyClick and hasData.
            manager.jackpotType = jackpotType
            when (jackpotType) {
                JackpotType.THIRD_GAME_ACEWIN_NORMAL,
                JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> {
                    manager.refreshJackpot(onEmptyClick, data, hasData)
                }
                else -> {
                    manager.bindData(onEmptyClick, data, hasData)
                }
            }
        }
    }

}
