/*
 * Shows recharge orders in a list, and when the given list is empty shows one placeholder order
 * whose orderNo is the localized no-data text. getView compares each order's orderNo with that
 * text: a match gets the empty-state row, and anything else gets a clickable order row that passes
 * its position to onItemClick. Each row is newly inflated and sized through the dp extension at
 * the end of the file.
 */
package app.recharge2

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import app.binding.EmptyOrderBinding
import app.binding.OrderItemBinding
import app.chat.DensityUtils
import app.constants.StringRes
import app.coroutine.setMargins
import app.coroutine.setSize
import app.currency.ThemeColors
import math.MathUtils
import app.util.ClickTracker
import app.util.CurrencyFormatter
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addColon
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OnChainRechActAndOrderListOutput

/**
 * 入金订单列表适配器
 */
class OrderListAdapter(
    var context: Context?,
    itemList: MutableList<OnChainRechActAndOrderListOutput.Order>,
    val onItemClick: (Int) -> Unit
) : BaseAdapter() {

    /**
     * After init or setItems this holds either copies of the given orders or exactly one
     * placeholder, so it is never empty.
     */
    val orders = mutableListOf<OnChainRechActAndOrderListOutput.Order>()

    init {
        orders.clear()
        if (itemList.isEmpty()) {
            orders.add(OnChainRechActAndOrderListOutput.Order().apply {
                // If context is null, orderNo is null here, and getView's comparison is then null
                // against null, which still matches.
                orderNo = context?.getString(StringRes.noData)
            })
        } else {
            // Elements are copied in, so later changes to itemList show only after setItems is
            // called again.
            orders.addAll(itemList)
        }
        notifyDataSetChanged()
    }

    /**
     * Same replacement as init. It must run on the adapter's owner thread, because
     * notifyDataSetChanged refreshes the attached list.
     */
    fun setItems(itemList: MutableList<OnChainRechActAndOrderListOutput.Order>) {
        orders.clear()
        if (itemList.isEmpty()) {
            orders.add(OnChainRechActAndOrderListOutput.Order().apply {
                orderNo = context?.getString(StringRes.noData)
            })
        } else {
            orders.addAll(itemList)
        }
        notifyDataSetChanged()
    }

    override fun getCount(): Int {
        // Both branches give orders.size.
        return if (orders.size == 0) 0 else orders.size
    }

    override fun getItem(position: Int): Any {
        return orders[position]
    }

    override fun getItemId(position: Int): Long {
        // Every row reports the same id.
        return -1L
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup?): View {
        val item = getItem(position)
        val order = item as? OnChainRechActAndOrderListOutput.Order
        // Any real order whose orderNo equals the no-data text also renders as an empty row.
        if (order?.orderNo == context?.getString(StringRes.noData)) {
            // 列表为空时添加的占位订单显示空状态
            return createEmptyView(position, parent)
        } else {
            // 显示订单项
            return createOrderView(position, parent)
        }
    }
    
    /**
     * 创建空状态视图
     */
    fun createEmptyView(position: Int, parent: ViewGroup?): View {
        // convertView is ignored, so every call inflates a new row.
        val binding = EmptyOrderBinding.inflate(LayoutInflater.from(context), parent, false)
        val root = binding.root
        root.setSize(height = 48.dp<Int>())
        root.setPadding(12.dp<Int>(), 0, 12.dp<Int>(), 0)
        binding.emptyText.setMargins(top = 8.dp<Int>())
        binding.emptyText.text = orders[position].orderNo
        binding.emptyText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        binding.emptyText.setTextColor(ThemeColors.getPlaceholderColor(binding.root.context))
        return root
    }
    
    /**
     * 创建订单项视图
     */
    fun createOrderView(position: Int, parent: ViewGroup?): View {
        val binding = OrderItemBinding.inflate(LayoutInflater.from(context), parent, false)
        val root = binding.root
        root.setSize(height = 48.dp<Int>())
        root.setPadding(12.dp<Int>(), 0, 12.dp<Int>(), 0)
        // The listener captures this row's position; empty-state rows get no listener.
        root.setOnClickListener {
            ClickTracker.trackViewClick(it)
            onItemClick(position)
        }
        binding.orderNoText.setMargins(top = 8.dp<Int>())
        binding.orderNoText.text = orders[position].orderNo
        binding.orderNoText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())
        binding.orderNoText.setTextColor(ThemeColors.getBodyTextColor(binding.root.context))
        val rechMoneyLabel = addColon(binding.root.context.getString(StringRes.rechargeAmount))
        binding.amountText.setMargins(top = 4.dp<Int>(), bottom = 8.dp<Int>())
        // Joins the colon-suffixed label with the amount formatted without grouping separators.
        binding.amountText.text = "$rechMoneyLabel${CurrencyFormatter.formatAmount(orders[position].rechMoney, grouping = false)}"
        binding.amountText.setTextSize(TypedValue.COMPLEX_UNIT_PX, 12.dp<Float>())
        binding.amountText.setTextColor(ThemeColors.getPlaceholderColor(binding.root.context))
        return root
    }

    /**
     * 按屏幕密度将 dp 换算为指定数值类型的像素值，取整时 0 到 1 之间的值按 1 计
     */
    private inline fun <reified T : Number> Number.dp(): T {
        // For example, at density 2.0, 48.dp gives 96 px and 0.3.dp gives 0.6 px.
        val px = toFloat() * DensityUtils.getDensity()
        return when (T::class) {
            Float::class -> px as T
            Double::class -> px.toDouble() as T
            // The integer forms round 0.6 px up to 1, so a small positive size never becomes 0;
            // any type other than Float, Double, Int or Long throws.
            Int::class -> MathUtils.roundToInt(if (px > 0f && px < 1f) 1f else px) as T
            Long::class -> MathUtils.roundToLong(if (px > 0f && px < 1f) 1f else px) as T
            else -> throw IllegalStateException("Type not supported")
        }
    }
}
