package adapter

import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.coroutine.ImageLoader
import app.core.AppGlobals
import display.screenDensity
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addLanguageCode
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB.HomeCombineFABEntity
import org.sytavik.wbpalmstar.uex11818.base.ui.common.component.floating_button.HomeCombineFAB.HomeCombineFABType
import sprite.FrameSpriteDrawable
import kotlin.math.roundToInt

/**
 * The icon carousel inside the home FAB: one 54 dp icon per entry, endless when there are two or
 * more (position modulo the entry count), each entry shown as its loaded sprite or its still image.
 */
class FabIconAdapter(
    private val items: List<HomeCombineFABEntity>,
    private val sprites: Map<String, FrameSpriteDrawable>
) : RecyclerView.Adapter<FabIconAdapter.IconHolder>() {

    override fun getItemCount(): Int = if (items.size > 1) Int.MAX_VALUE else items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): IconHolder {
        val size = (54 * screenDensity()).roundToInt()
        return IconHolder(ImageView(parent.context).apply { layoutParams = RecyclerView.LayoutParams(size, size) })
    }

    override fun onBindViewHolder(holder: IconHolder, position: Int) {
        if (items.isEmpty()) return
        bindFabIcon(holder.icon, items[position % items.size], sprites[items[position % items.size].type::class.simpleName])
    }

    class IconHolder(val icon: ImageView) : RecyclerView.ViewHolder(icon)
}

/**
 * Shows [entity] in [view]: a custom web entry its own icon (the bundled one when it has no path),
 * the channels' own still icons where they have one, Quest and MiniGame their still images, and the
 * rest [sprite] (nothing while it is not loaded yet).
 */
internal fun bindFabIcon(view: ImageView, entity: HomeCombineFABEntity, sprite: FrameSpriteDrawable?) {
    val channel = AppGlobals.channelName
    val still: Any? = when {
        entity.type is HomeCombineFABType.CustomOutWeb ->
            if (entity.iconPath.isNotEmpty()) entity.iconPath else entity.localRes
        entity.type == HomeCombineFABType.CSKH && channel == "vnmu" ->
            OnlineResourceManager.staticFloatingButton("${channel}_icon_cskh", "home/custom")
        entity.type == HomeCombineFABType.CSKH && channel == "vnsxv3" ->
            OnlineResourceManager.staticFloatingButton("${channel}_icon_cskh", "home/custom", "webp")
        entity.type == HomeCombineFABType.QuickDeposit && channel == "vnsxv3" ->
            OnlineResourceManager.staticFloatingButton("${channel}_icon_quick_deposit", "home/custom", "webp")
        entity.type == HomeCombineFABType.Quest ->
            OnlineResourceManager.staticFloatingButton("${channel}_icon_task_center", "home/custom", "webp")
        entity.type == HomeCombineFABType.MiniGame ->
            OnlineResourceManager.staticImgUrl("icon_game_entrance".addLanguageCode(), "gif")
        else -> null
    }
    if (still != null) {
        ImageLoader.load(imageView = view, url = still)
    } else {
        view.setImageDrawable(sprite?.share())
    }
}
