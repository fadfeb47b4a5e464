/*
 * Gives jackpot views a shared icon layout: subclasses build their own view with createView and
 * show a value with showJackpot, and they can call inflateView and loadJackpotIcon. Set
 * jackpotType before inflateView, because the width is chosen from it. Call inflateView before
 * loadJackpotIcon, because it fills the lateinit binding that loadJackpotIcon reads.
 */
package app.jackpot

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.viewbinding.ViewBinding
import app.binding.JackpotIconBinding
import app.chat.DensityUtils.density
import app.coroutine.ImageLoader
import app.coroutine.setSize
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotType
import kotlin.math.roundToInt

abstract class BaseJackpotView {
    var jackpotType : JackpotType = JackpotType.HOME

    lateinit var binding: ViewBinding

    abstract fun createView(
        parent: ViewGroup,
        viewHeight: Int
    ) : View

    fun inflateView(parent: ViewGroup, viewHeight: Int) : View {
        val i =  JackpotIconBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding = i
        return i.root.apply {
            // The width is 12.5 for ACEWIN normal and 15.0 for any other type, times density().
            // With density 2 that gives 25 or 30 px, while the height is taken as given.
            val widthPx = (if (jackpotType == JackpotType.THIRD_GAME_ACEWIN_NORMAL) 12.5 else 15.0) * density()
            // 非零且不足 1px 的值按 1px 计
            val w = (if (widthPx > 0.0 && widthPx < 1.0) 1.0 else widthPx).roundToInt()
            setSize(w, viewHeight)
        }
    }

    abstract fun showJackpot(value: String?)

    fun loadJackpotIcon(value: String) {
        (binding as? JackpotIconBinding)?.apply {
           // If the binding holds another binding class, nothing is loaded.
           ImageLoader.load(root, OnlineResourceManager.staticJackpot("ic_jackpot_${value}", "acewin"))
        }
    }
}
