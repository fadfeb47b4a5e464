/*
 * Shows the live gaming table view and drives its button's playback from a visibility count.
 * setupBinding first styles the title, icon and card, then starts collecting the main view model's
 * visible flow. Each emission is passed to onHiddenChanged, so the framework's hidden callbacks
 * and the flow change the same hiddenDepth counter. Each change then calls updatePlayback to start
 * or stop the button. On each visible emission, the button's selected tint and the root background
 * are set again.
 */
package homemenu.livegaming

import android.content.res.ColorStateList
import android.graphics.Color
import androidx.lifecycle.ViewModelProvider
import app.core.AppGlobals
import app.core.NavRoutes
import databinding.ViewHomeMenuLiveGamingTableBinding
import delegate.ViewBindingProperty
import extensions.collectWithLifecycle
import extensions.getColorResource
import extensions.setSize
import extensions.setTextColorRes
import fragment.BaseBindingFragment
import fragment.BindingMode
import fragment.ViewBindingHelper
import androidx.core.content.ContextCompat
import kotlin.math.roundToInt
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import app.constants.ColorRes
import app.chat.DensityUtils
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.MainViewModel

class HomeMenuLiveGamingFragment :
    BaseBindingFragment<ViewHomeMenuLiveGamingTableBinding>() {
    private val mainViewModel: MainViewModel by ViewBindingProperty {
        ViewModelProvider(requireActivity()).get(MainViewModel::class.java)
    }
    override val binding: ViewHomeMenuLiveGamingTableBinding by ViewBindingProperty {
        ViewBindingHelper.create(
            this,
            ViewHomeMenuLiveGamingTableBinding::class.java,
            null,
            false,
            BindingMode.INFLATE
        )
    }
    /**
     * Shown events add 1 and hidden events subtract 1, kept at most 1. Playback runs only while the count is above
     * 0.
     */
    private var hiddenDepth = 0

    override fun ViewHomeMenuLiveGamingTableBinding.setupBinding() {
        // 渲染数据
        bindItemViews()
        observeHiddenChanges()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // From 0, a shown event gives 1 and plays. Two hidden events give -1, so two shown events
        // are needed before playback resumes.
        hiddenDepth = (hiddenDepth + if (hidden) -1 else 1).coerceAtMost(1)
        updatePlayback()
    }

    private fun observeHiddenChanges() {
        // The flow's true means visible, so it is inverted into the hidden flag that
        // onHiddenChanged expects.
        mainViewModel.visibleStateFlow.collectWithLifecycle(viewLifecycleOwner) {
            onHiddenChanged(it.not())
            if (it) {
                val btLiveGaming = binding.btLiveGaming
                // Custom-style buttons keep their own colors and are not given this tint.
                if (!btLiveGaming.isCustomStyle()) {
                    val states = arrayOf(
                        intArrayOf(android.R.attr.state_selected), // 选中状态
                        intArrayOf(-android.R.attr.state_selected) // 未选中状态
                    )
                    // The selected color is looked up by a name built from the skin style. It is 0
                    // if the button has no context.
                    val colors = intArrayOf(
                        btLiveGaming.context
                            ?.getColorResource("skinPrimary${SystemSettingsManager.getSkinStyle()}")
                            ?: 0, // 选中状态
                        ContextCompat.getColor(btLiveGaming.context, ColorRes.textUnselected) // 未选中状态
                    )

                    // 动态设置
                    btLiveGaming.setSelectedColors(
                        ColorStateList(states, colors),
                        true
                    )
                }
                // For custom style, the background comes from a color string parsed at runtime.
                // Otherwise it uses the app's background color resource.
                binding.root.setBackgroundColor(
                    if (binding.btLiveGaming.isCustomStyle())
                        Color.parseColor(NavRoutes.getCustomStyleManager().getBgColor())
                    else
                        ContextCompat.getColor(requireContext(), AppGlobals.instance.getBgColorRes())
                )
            }
        }
    }

    fun ViewHomeMenuLiveGamingTableBinding.bindItemViews() {
        // The color resource name is built from the lowercased theme, so each theme needs its own
        // resource with that name.
        tvTitle.setTextColorRes("vn_home_start_page_game_name_${AppGlobals.instance.getTheme().lowercase()}")
        // Sizes below 1px are raised to 1px before rounding
        val iconWidthPx = DensityUtils.getDensity() * 24
        // At density 0.03 the size is 0.72px, which is raised to 1. At density 2.75 it rounds to
        // 66px.
        val iconHeightPx = 24 * DensityUtils.getDensity()
        ivIcon.setSize(
            (if (iconWidthPx > 0f && iconWidthPx < 1f) 1f else iconWidthPx).roundToInt(),
            (if (iconHeightPx > 0f && iconHeightPx < 1f) 1f else iconHeightPx).roundToInt()
        )
        // A corner radius of 8 density-scaled units, in pixels.
        cardIvNotice.radius = 8 * DensityUtils.getDensity()
    }

    fun updatePlayback() {
        val player = binding.btLiveGaming
        if (hiddenDepth > 0) player.startPlay() else player.stopPlay()
    }
}
