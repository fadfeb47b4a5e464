/*
 * Shows the game firm categories from the cached VIP data as a grouped list, with a no-data
 * message when there is nothing to show. setupViews first sets the sizes of the message and the
 * RecyclerView in pixels, using the dp extension at the end of the file. It then reads
 * UserDataManager.vipData, passes the addition list through buildGameGroups, and switches the
 * empty state. It attaches a GameGroupAdapter only when at least one group survives that
 * filtering.
 */
package app.vip2

import android.util.TypedValue
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.chat.DensityUtils
import app.coroutine.ViewLayoutUtils
import app.brarorel.CategoryGroup
import app.brarorel.GameFirmItem
import app.brarorel.GameGroupAdapter
import delegate.ViewBindingProperty
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import kotlin.math.roundToInt
import kotlin.math.roundToLong
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexAddition
import org.sytavik.wbpalmstar.uex11818.base.databinding.FragmentBraroRelOtherGamesBinding

class BraroRelOtherGamesFragment : BaseBindingFragment<FragmentBraroRelOtherGamesBinding>() {

    override val binding: FragmentBraroRelOtherGamesBinding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.createBinding(this, FragmentBraroRelOtherGamesBinding::class.java, null, false, BindingMode.INFLATE)
    }

    /**
     * Keeps the list and the two no-data views mutually exclusive: exactly one side is visible.
     */
    fun updateEmptyState(binding: FragmentBraroRelOtherGamesBinding, empty: Boolean) {
        binding.rv.visibility = if (empty) View.GONE else View.VISIBLE
        binding.ivNoData.visibility = if (empty) View.VISIBLE else View.GONE
        binding.tvNoData.visibility = if (empty) View.VISIBLE else View.GONE
    }

    override fun FragmentBraroRelOtherGamesBinding.setupViews() {
        ViewLayoutUtils.setMargins(tvNoData,
            0, 12.dp<Int>(), 0, 0)
        // The size is already converted to pixels by dp, so it is applied as COMPLEX_UNIT_PX
        // rather than as sp.
        tvNoData.setTextSize(TypedValue.COMPLEX_UNIT_PX, 14.dp<Float>())

        rv.apply {
            ViewLayoutUtils.setMargins(this,
                21.dp<Int>(),
                0,
                20.dp<Int>(),
                8.dp<Int>())
            // The Int conversion raises sub-pixel results to 1, so this padding is at least one
            // pixel even on low densities.
            setPadding(
                1f.dp<Int>(),
                1f.dp<Int>(),
                1f.dp<Int>(),
                1f.dp<Int>()
            )
            layoutManager = LinearLayoutManager(context)
            isNestedScrollingEnabled = false
        }

        // A missing vipData or a null addition list yields an empty list, which shows the no-data
        // state.
        val groups = UserDataManager.vipData?.zenvoDexAdditionList?.let {
            buildGameGroups(it)
        }.orEmpty()

        val isEmpty = groups.isEmpty()
        updateEmptyState(this, isEmpty)
        // When the list is empty, no adapter is set and the RecyclerView stays hidden.
        if (!isEmpty) {
            rv.adapter = GameGroupAdapter().apply {
                data = groups
            }
        }
    }

    fun buildGameGroups(list: List<ZenvoDexAddition>): List<CategoryGroup> {
        return list.mapNotNull { addition ->
            val categoryName = addition.name ?: return@mapNotNull null
            // A null firm list counts as empty, and a null firm name or addition becomes an empty
            // string, so items never carry nulls.
            val items = addition.gameFirmList.orEmpty().map { firm ->
                GameFirmItem(
                    categoryName = categoryName,
                    gameFirmName = firm.firmName.orEmpty(),
                    addition = firm.addition.orEmpty()
                )
            }
            // A category whose firm list is null or empty is dropped, so no group is ever built
            // with zero items.
            if (items.isEmpty()) return@mapNotNull null
            CategoryGroup(categoryName, items)
        }
    }
}

/**
 * Converts a dp value to pixels in the requested number type; for whole-number types,
 * positive values below one pixel are raised to one before rounding.
 */
private inline fun <reified T : Number> Number.dp(): T {
    // For example, at density 2.75, 14 becomes 38.5 px as Float, and 21 as Int becomes 57.75,
    // which rounds to 58.
    val px = toFloat() * DensityUtils.density()
    return when (T::class) {
        Float::class -> px as T
        Double::class -> px.toDouble() as T
        // For example, 1 at density 0.75 gives 0.75 px, which is raised to 1. Zero and negative
        // values skip the raise and are only rounded.
        Int::class -> (if (px > 0f && px < 1f) 1f else px).roundToInt() as T
        Long::class -> (if (px > 0f && px < 1f) 1f else px).roundToLong() as T
        else -> throw IllegalStateException("Type not supported")
    }
}
