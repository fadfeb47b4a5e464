/*
 * Renders a row of selectable text tabs from a list of titles, storing each title paired with a
 * selected flag in items. setData rebuilds the pairs and marks the title at selectedIndex;
 * updateSelection re-marks the pairs by matching titles; both rebind every row. Each view holder
 * styles its text once from AppGlobals.countryTheme and adds a theme-specific indicator view under
 * it, whose selected state follows the text's on every bind. A tap only reports its title through
 * onItemClick. The selection does not move until the caller calls updateSelection.
 */
package app.mall.adapter

import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintSet
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemTabBinding
import app.chat.DensityUtils
import app.core.AppGlobals
import app.coroutine.getColorResource
import app.coroutine.setMargins
import math.MathUtils
import app.util.ClickTracker
import indicator.BaseIndicatorLayout
import indicator.CategoryTabIndicator
import indicator.PrimaryTabIndicator
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addAppearanceSuffix
import org.sytavik.wbpalmstar.uex11818.base.data.manager.addSkinColorSuffix

/**
 * tab适配器
 */
class FilterTabAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * This value is read only by setData and is never changed here, so each setData marks index 0
     * as selected. An empty list selects nothing.
     */
    private var selectedIndex = 0

    // 当前显示的数据
    private val items = mutableListOf<Pair<String, Boolean>>()

    /**
     * The default is a no-op, so taps do nothing until a caller assigns a handler.
     */
    var onItemClick: (title: String) -> Unit = {}

    inner class FilterTabViewHolder(val binding: ItemTabBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The indicator is lazy, so it is built and added only once per holder. The bare reference
         * at the end of init forces its creation before the first bind.
         */
        private val indicator: BaseIndicatorLayout by lazy {
            (if (
                AppGlobals.countryTheme == "ph"
            ) {
                PrimaryTabIndicator(binding.root.context)
            } else {
                CategoryTabIndicator(binding.root.context)
            }).apply {
                // The ConstraintSet needs an id to address the new view. The view is added to the
                // root before clone, so the cloned set includes it.
                id = View.generateViewId()
                binding.root.addView(this)
                ConstraintSet().run {
                    clone(binding.root)
                    // A width of 0 means match-constraint, so with its start and end tied to b the
                    // indicator spans exactly b's width.
                    constrainWidth(id, 0)
                    constrainHeight(id, ConstraintSet.WRAP_CONTENT)
                    connect(id, ConstraintSet.START, binding.b.id, ConstraintSet.START)
                    connect(id, ConstraintSet.END, binding.b.id, ConstraintSet.END)
                    // The indicator sits below b with a gap of 4 scaled by density, rounded and at
                    // least 1 px when positive, e.g. density 1.5 gives 6 px.
                    connect(
                        id,
                        ConstraintSet.TOP,
                        binding.b.id,
                        ConstraintSet.BOTTOM,
                        MathUtils.roundToInt((4 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                    )
                    // Without applyTo, the connections made on the clone would not take effect on
                    // the root.
                    applyTo(binding.root)
                }
            }
        }

        init {
            binding.root.run {
                setOnClickListener {
                    ClickTracker.track(it)
                    // The position is read at click time, so the title matches the current list. A tap
                    // with no position does nothing.
                    items.getOrNull(bindingAdapterPosition)?.let { onItemClick.invoke(it.first) }
                }
            }
            // Each side gets a margin of 10 scaled by density, e.g. 30 px at density 3.
            binding.b.run {
                // 不足1像素的正值按1像素计
                setMargins(
                    left = MathUtils.roundToInt((10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }),
                    right = MathUtils.roundToInt((10 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it })
                )
                if (
                    AppGlobals.countryTheme == "ph"
                ) {
                    // Only the "ph" theme pads b horizontally, by 8 scaled by density on each
                    // side. Other themes reset all padding to 0.
                    setPadding(
                        MathUtils.roundToInt((8 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }),
                        0,
                        MathUtils.roundToInt((8 * DensityUtils.getDensity()).let { if (it > 0f && it < 1f) 1f else it }),
                        0
                    )
                } else {
                    setPadding(
                        0,
                        0,
                        0,
                        0
                    )
                }
                // The selected state is listed first because a ColorStateList uses the first
                // matching state set. A color lookup that returns null falls back to 0.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_selected),
                            intArrayOf(-android.R.attr.state_selected)
                        ),
                        if (
                            AppGlobals.countryTheme == "ph"
                        ) {
                            intArrayOf(
                                context.getColorResource("ph_main_tab_text_selected".addAppearanceSuffix().addSkinColorSuffix()) ?: 0,
                                context.getColorResource("ph_secondary_text".addAppearanceSuffix()) ?: 0
                            )
                        } else {
                            intArrayOf(
                                context.getColorResource("points_mall_primary_blue_color".addSkinColorSuffix()) ?: 0,
                                context.getColorResource("points_mall_secondary_text_color") ?: 0
                            )
                        }
                    )
                )
            }
            indicator
        }

        fun bind(position: Int) {
            val item = items[position]
            binding.b.text = item.first
            // isSelected drives the state-based text colors set up in init, and the value is
            // mirrored onto the indicator.
            binding.b.isSelected = item.second
            indicator.isSelected = binding.b.isSelected
        }
    }

    fun updateSelection(currentTitle: String) {
        // Every title equal to currentTitle becomes selected and every other title unselected. For
        // example, [A, B, C] with B gives [false, true, false]. If nothing matches, no tab is
        // selected; duplicate titles would all be selected.
        items.mapIndexed { _, pair ->
            Pair(pair.first, currentTitle == pair.first)
        }.apply {
            // The mapped copy is built before clear, because clearing first would leave nothing to
            // map.
            items.clear()
            items.addAll(this)
            notifyDataSetChanged()
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val binding = ItemTabBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return FilterTabViewHolder(binding)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // FilterTabViewHolder is the only holder type this adapter creates; any other holder is
        // left unbound.
        if (holder is FilterTabViewHolder) {
            holder.bind(position)
        }
    }

    override fun getItemCount() = items.size

    fun setData(list: List<String>) {
        items.clear()
        // Selection resets to selectedIndex on every call, so a title chosen through
        // updateSelection is not kept. For example, [A, B] becomes (A, true), (B, false).
        list.mapIndexed { index, s ->
            Pair(s, index == selectedIndex)
        }.apply {
            items.addAll(this)
        }
        notifyDataSetChanged()
    }
}
