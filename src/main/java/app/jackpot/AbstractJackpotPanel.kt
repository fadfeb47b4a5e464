package app.jackpot

import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.binding.ZenvoDexJackpotBinding
import app.chat.density
import app.core.AppGlobals
import app.coroutine.load
import app.coroutine.removeLocationSuffix
import app.coroutine.setHeight
import app.coroutine.setMargins
import app.coroutine.setSize
import app.util.formatAmount
import app.util.openPage
import app.util.trackClick
import com.google.android.material.shape.CornerFamily
import com.google.android.material.shape.ShapeAppearanceModel
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotGameFirm
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot.JackpotType
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import kotlinx.coroutines.CoroutineScope
import app.jackpot.ZenvoDexJackpotAdapter as JackpotGameAdapter

/**
 * Converts a dp value to pixels in the requested numeric type.
 */
private inline fun <reified T : Number> Number.dp(): T {
    // Multiplies the value by the screen density, so with a density of 3, 28.dp<Int>() gives 84
    // pixels; only Float, Double, Int and Long are handled, and any other type throws.
    val px = toFloat() * density
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // A positive result below one pixel is raised to 1 before rounding, so a tiny positive
        // size never rounds down to zero, while zero and negative results round normally.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}

/**
 * Builds and fills a jackpot banner whose prize is shown digit by digit in a RecyclerView. inflate
 * must run before bindData or refreshJackpot, because it sets the lateinit binding and
 * recyclerView fields that both of them read. Each bind puts a new JackpotAdapter2 in place, fed
 * by submitPrizeDigits, which pairs old and new characters for the scroll animation.
 */
abstract class AbstractJackpotPanel {
    
    /**
     * Must be assigned before clickView is tapped, or the lateinit access throws.
     */
    lateinit var onClick: (jackpot: ZenvoDexOutput.FloatingJackpot) -> Unit
    lateinit var binding: ViewBinding
    lateinit var recyclerView: RecyclerView
    var clickView: View? = null
    /**
     * Computed from the density when the panel is constructed; refreshJackpot overwrites it for
     * two Acewin types.
     */
    var itemSpacing = 28.dp<Int>()
    var jackpotType = JackpotType.HOME

    abstract fun createView(parent: ViewGroup): View

    fun inflate(viewGroup: ViewGroup): View {
        val binding = ZenvoDexJackpotBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
        this.binding = binding
        this.recyclerView = binding.rv
        // 处理全部角度的banner
        binding.banner.apply {
            shapeAppearanceModel = ShapeAppearanceModel.builder()
                .setAllCorners(CornerFamily.ROUNDED, 12.dp<Float>())
                .build()
        }.let {
            it.load(OnlineResourceManager.staticJackpot("bg_jackpot_banner", "acewin"))
        }
        // 越南币icon
        binding.currency.apply {
            // The currency icon is visible only when the country theme is "vi" and is GONE
            // otherwise, though its image is still loaded.
            visibility = if (AppGlobals.instance.countryTheme == "vi") View.VISIBLE else View.GONE
        }.let {
            it.load(OnlineResourceManager.staticJackpot("ic_jackpot_currency", "acewin"))
        }
        return binding.root
    }

    open fun bindData(lifecycleScope: () -> CoroutineScope?, data: ZenvoDexOutput.FloatingJackpot, needAnim: Boolean) {

        // The listener captures this call's data, so each bind replaces the listener with one for
        // the latest jackpot; with no clickView, no listener is set.
        clickView?.setOnClickListener {
            trackClick(it)
            onClick(data)
        }

        recyclerView.adapter = JackpotAdapter2(lifecycleScope, itemSpacing, jackpotType).also {
            submitPrizeDigits(it, data, needAnim)
        }
    }

    /**
     * Does nothing when the current adapter is not a JackpotAdapter2.
     */
    fun refreshAdapter() {
        (recyclerView.adapter as? JackpotAdapter2)?.resetItems()
    }

    fun refreshJackpot(
        lifecycleScope: () -> CoroutineScope?,
        data: ZenvoDexOutput.FloatingJackpot,
        needAnim: Boolean
    ) {
        (binding as? ZenvoDexJackpotBinding)?.let {
            val rvZenvoDex = it.rvZenvoDex
            when (jackpotType) {
                JackpotType.THIRD_GAME_ACEWIN_NORMAL -> {
                    // itemSpacing is changed here, before the JackpotAdapter2 is built below, so
                    // the new spacing reaches the prize digits.
                    itemSpacing = 25.dp<Int>()
                    it.root.setHeight(97.dp<Int>())
                    it.currency.setSize(width = 39.dp<Int>(), 17.dp<Int>())
                    it.currency.setMargins(top = 21.dp<Int>())
                    it.rv.setMargins(top = 17.dp<Int>())
                    rvZenvoDex.setMargins(bottom = 5.dp<Int>())
                }
                JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> {
                    itemSpacing = 30.dp<Int>()
                    it.root.setHeight(116.dp<Int>())
                    it.currency.setSize(width = 46.dp<Int>(), 20.dp<Int>())
                    it.currency.setMargins(top = 25.dp<Int>())
                    it.rv.setMargins(top = 20.dp<Int>())
                    rvZenvoDex.setMargins(bottom = 6.dp<Int>())
                }
                else -> {}
            }
            // The game list is rebuilt only when its adapter's type differs from jackpotType,
            // which includes the case where no adapter is set yet, since the safe call then yields
            // null.
            if ((rvZenvoDex.adapter as? JackpotGameAdapter)?.jackpotType != jackpotType) {
                val adapter = JackpotGameAdapter(jackpotType) { dict ->
                    openZenvoDex(it, dict)
                }.also {
                    // Keeps recommended games of the ACEWINFISH firm, with location suffixes
                    // removed before the match, sorts them by ascending sort value and takes at
                    // most three; missing config data gives an empty list.
                    it.setData(GameConfigManager.zenvoDexData?.jackpotRecommend?.filter {
                        it.firmCode.removeLocationSuffix() == JackpotGameFirm.ACEWINFISH.firmCode
                    }?.sortedWith { o1, o2 ->
                        compareValues(o1.sort, o2.sort)
                    }?.take(3).orEmpty())
                }
                rvZenvoDex.adapter = adapter
                // The decoration is added only once, so repeated rebuilds don't stack extra
                // offsets.
                if (rvZenvoDex.itemDecorationCount == 0) {
                    rvZenvoDex.addItemDecoration(ZenvoDexItemDecoration())
                }
            }
        }
        recyclerView.adapter = JackpotAdapter2(lifecycleScope, itemSpacing, jackpotType).also {
            submitPrizeDigits(it, data, needAnim)
        }
    }

    /**
     * 将新旧数字从右向左逐位配对，旧数字位数不足时补0，使得动画表现自然
     * 例子：
     * 旧数字123
     * 新数字11234
     * 需要变成下面这样:
     * 00123
     * 11234
     */
    fun submitPrizeDigits(
        adapter: JackpotAdapter2,
        jackpot: ZenvoDexOutput.FloatingJackpot,
        needAnim: Boolean
    ) {
        var previousPrize = jackpot.previousPrize
        var currentPrize = jackpot.currentPrize
        val firmCode = jackpot.firmCode
        if (firmCode.removeLocationSuffix() == JackpotGameFirm.ACEWINFISH.firmCode &&
            AppGlobals.instance.countryTheme == "vi"
        ) {
            previousPrize /= 1000
            currentPrize /= 1000
        }
        // Without animation, each character is paired with itself, so nothing scrolls.
        val result = if (!needAnim) {
            currentPrize.formatAmount()
                .split("")
                .filter { it.isNotEmpty() }
                .map { ScrollInfo(it, it) }
        } else {
            val oldNumbers = previousPrize.formatAmount()
                .split("")
                .filter { it.isNotEmpty() }
            val newNumbers = currentPrize.formatAmount()
                .split("")
                .filter { it.isNotEmpty() }
                .reversed()

            // Walks the new characters from the right, taking the old character at the same
            // distance from the right end. With old "123" and new "11234": '4' pairs with '3', and
            // at i=3 and i=4 the old digits run out, so "0" is used. Extra leading old characters
            // are dropped.
            newNumbers.mapIndexed { i, new ->
                val old = if (oldNumbers.size < newNumbers.size && i >= oldNumbers.size) {
                    "0"
                } else {
                    val oldIndex = oldNumbers.lastIndex - i
                    oldNumbers[oldIndex]
                }
                ScrollInfo(old, new)
            }.reversed()
        }
        // The list was reversed back, so the adapter gets the characters in left-to-right order.
        adapter.setData(result)
    }

    /**
     * Opens the ZenvoDex page for the tapped game; nothing happens if the root view has no
     * context.
     */
    private fun openZenvoDex(binding: ZenvoDexJackpotBinding, item: ZenvoDexOutput.ThirdDict) {
        binding.root.context?.let {
            it.openPage(NavPage.Others.ZenvoDex(
                item.firmType,
                item.firmCode,
                item.gameCode,
            ))
        }
    }

    private class ZenvoDexItemDecoration : RecyclerView.ItemDecoration() {
        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            super.getItemOffsets(outRect, view, parent, state)
            val position = parent.getChildAdapterPosition(view)
            // Every item but the last gets a 12dp right gap, so the spacing falls only between
            // items. With no adapter, the comparison is against null and every item gets the gap.
            val spacing = if (position == parent.adapter?.itemCount?.minus(1)) {
                0
            } else {
                12.dp<Int>()
            }
            outRect.right = spacing
        }
    }

    companion object
}
