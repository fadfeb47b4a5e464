/*
 * Builds and fills the separator cell that sits between reel digits. createImageView inflates the
 * view, sizes it and stores its binding, which bindSeparator reads later, so both must run in that
 * order on the same instance. Subclasses supply createItemView and bindItem for the other jackpot
 * types.
 */
package app.jackpot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.JackpotImageBinding
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import app.coroutine.load
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotType

/**
 * 类型 逗号 和 点
 */
abstract class ImageManager {
    lateinit var binding: ViewBinding
    var type: JackpotType = JackpotType.HOME

    abstract fun createItemView(parent: ViewGroup, position: Int): View

    abstract fun bindItem(info: ScrollInfo)

    fun createImageView(viewGroup: ViewGroup, position: Int): View {
        val binding = JackpotImageBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        this.binding = binding
        val itemView = binding.root
        //设置 点 的 大小
        val dp = when(type) {
            JackpotType.THIRD_GAME_ACEWIN_NORMAL -> 7f
            else -> 8f
        } * DensityUtils.density()
        //确保 即使 dp < 1px ，至少也是 1px
        val px = if (dp > 0 && dp < 1) 1f else dp
        ViewLayoutUtils.setSize(itemView, px.roundToInt(), position)
        return itemView
    }

    fun bindSeparator(separatorData: ScrollInfo) {
        val isComma = separatorData.num != "."
        //只要不是 点 就是 逗号
        if (binding is JackpotImageBinding) {
            (binding as JackpotImageBinding).root.load(OnlineResourceManager.staticJackpot("ic_jackpot_${if (isComma) "comma" else "dot"}", "acewin"))
        }
    }
}
