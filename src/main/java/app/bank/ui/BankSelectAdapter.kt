/*
 * Feeds a ListView with bank rows built from two parallel lists, icon resource ids and names, both
 * indexed by the same position. Each getView call inflates a fresh row and sizes it in pixels
 * through the file's dp helper. It highlights the row whose position matches the one set through
 * setSelectedPosition. The "ph" country theme swaps in its own text and highlight colors.
 */
package app.bank.ui

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.TextView
import app.binding.ItemBankBinding
import app.chat.DensityUtils
import app.constants.DrawableRes
import app.core.AppGlobals
import app.coroutine.ResourceUtils
import app.coroutine.ViewLayoutUtils
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix

class BankSelectAdapter(
    private val context: Context?,
    private var bankIcon: List<Int>,
    private var bankName: List<String>
) : BaseAdapter() {

    /**
     * -1 matches no row, so nothing is highlighted until a position is set.
     */
    private var selectedPosition = -1

    fun TextView.applySkinAccent(skinStyle: String = SystemSettingsManager.getSkinStyle()) {
        ResourceUtils.setTextColorRes(this, "skinAccent$skinStyle")
    }

    fun setSelectedPosition(position: Int) {
        selectedPosition = position
    }

    override fun getCount(): Int {
        return bankName.size
    }

    /**
     * Reads bankIcon at the same index, so bankIcon must be at least as long as bankName.
     */
    override fun getItem(position: Int): Any {
        return SelectBank(bankName[position], bankIcon[position])
    }

    override fun getItemId(position: Int): Long {
        return -1
    }

    /**
     * convertView is ignored and a new row is inflated each time, so a row never keeps a highlight
     * from another position.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {

        try {
            // The cast throws when the parent is not a ListView; the catch only prints the error
            // and the row is still built.
            val listView = parent as ListView
            listView.divider = null
            listView.dividerHeight = 0
        } catch (e: Exception) {
            e.printStackTrace()
        }

        val binding = ItemBankBinding.inflate(LayoutInflater.from(context), parent, false)
        if (AppGlobals.getCountryTheme() == "ph") {
            ResourceUtils.setTextColorRes(binding.tvBankName, addAppearanceSuffix("ph_primary_text"))
        }

        ViewLayoutUtils.setHeight(binding.root, 32.dp<Int>())
        binding.root.setPadding(8.dp<Int>(), 0, 0 , 0)

        binding.ivBankIcon.apply {
            setImageResource(bankIcon[position])
            // A row whose icon is bankIconNone hides the icon entirely.
            visibility = if (bankIcon[position] == DrawableRes.bankIconNone) View.GONE else View.VISIBLE
            ViewLayoutUtils.setWidth(this, 20.dp<Int>())
            ViewLayoutUtils.setHeight(this, 20.dp<Int>())
            ViewLayoutUtils.setMargins(this, 5.dp<Int>(), 0, 0, 0)
        }
        binding.tvBankName.apply {
            text = bankName[position]
            // Under the "ph" theme the selected row gets a tinted background; otherwise its text
            // takes the skin accent color.
            if (position == selectedPosition) {
                if (AppGlobals.getCountryTheme() == "ph") {
                    ResourceUtils.setBackgroundColorRes(
                        binding.root,
                        addSkinColorSuffix("ph_main_tab_text_selected_opacity_20_night")
                    )
                }else {
                    applySkinAccent()
                }

            }

            ViewLayoutUtils.setMargins(this, 4.dp<Int>(), 0, 23.dp<Int>(), 0)
            setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        }

        return binding.root
    }

    data class SelectBank(
        var bankName: String?,
        var bankIcon: Int?,
    )
}

/** dp 转 px，按目标数值类型返回；转为整数时 (0, 1) 之间的值按 1 处理 */
private inline fun <reified T : Number> Number.dp(): T {
    val px = toFloat() * DensityUtils.getDensity()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // Example at density 2: 12 gives 24f, and 0.3 gives 0.6f, which is raised to 1 so a small
        // positive size never rounds to 0 pixels.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
