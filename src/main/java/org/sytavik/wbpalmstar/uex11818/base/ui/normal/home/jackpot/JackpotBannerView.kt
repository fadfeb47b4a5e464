/*
 * A FrameLayout that inflates the jackpot banner layout and shows jackpot entries in a snapping
 * RecyclerView. setup wires the adapter and click handler, copies the current type into the
 * adapter, then starts collecting JackpotDataManager.notifyFlow if lifecycleOwner is already set.
 * Each emission filters the manager's data by type and navigation flags, then on the main thread
 * hides the view or hands the list to the adapter. lifecycleOwner and type should therefore be
 * assigned before setup. setTimerEnabled starts or clears the manager's timer independently.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.jackpot

import app.jackpot.JackpotAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import databinding.JackpotBannerBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.core.NavRoutes
import org.sytavik.wbpalmstar.uex11818.base.data.manager.JackpotDataManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput
import snap.OffsetSnapHelper
import app.coroutine.TextLayoutUtils
import utils.collectBg

class JackpotBannerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    var lifecycleOwner: LifecycleOwner? = null
    private val binding = JackpotBannerBinding.inflate(LayoutInflater.from(context), this, true)
    var type: JackpotType = JackpotType.HOME
    private val bannerAdapter by lazy {
        JackpotAdapter()
    }

    fun setup(onClick: (ZenvoDexOutput.FloatingJackpot) -> Unit = {}) {
        binding.recyclerView.run {
            itemAnimator = null
            bannerAdapter.onJackpotClick = onClick
            bannerAdapter.onEmptyClick = {
                lifecycleOwner?.lifecycleScope
            }
            adapter = bannerAdapter
            val snapHelper = OffsetSnapHelper()
            snapHelper.attachToRecyclerView(this)
        }
        refreshType()
        // With no lifecycle owner yet, nothing is collected; the elvis only turns that null result
        // into Unit.
        lifecycleOwner?.observeNotifyFlow() ?: Unit
    }

    fun LifecycleOwner.observeNotifyFlow() {
        JackpotDataManager.notifyFlow.collectBg(this) {
            // type is read on every emission, so a later change affects the next filtering even
            // without refreshType.
            val resultList = when (type) {
                // Acewin types show at most one entry, and none when getAcewinfish returns null.
                JackpotType.THIRD_GAME_ACEWIN_NORMAL, JackpotType.THIRD_GAME_ACEWIN_SECOND_MENU -> {
                    ArrayList<ZenvoDexOutput.FloatingJackpot>().apply {
                        JackpotDataManager.getAcewinfish()?.let {
                            add(
                                element = it
                            )
                        }
                    }
                }
                else -> {
                    // Either flag keeps only entries whose firm code is null or empty; otherwise
                    // those are dropped, together with entries whose stripped firm code equals
                    // "acewinfish".
                    if (NavRoutes.isInviteEnabled() || NavRoutes.isBindRequired()) {
                        JackpotDataManager.showData.filter {
                            val firmCode = it.firmCode
                            firmCode.isNullOrEmpty()
                        }
                    } else {
                        JackpotDataManager.showData.filter {
                            TextLayoutUtils.stripSuffix(
                                text = it.firmCode
                            ) != JackpotGameFirm.ACEWINFISH.firmCode && !it.firmCode.isNullOrEmpty()
                        }
                    }
                }
            }
            // Visibility and adapter data are view state, so they are switched to the main
            // dispatcher.
            withContext(Dispatchers.Main) {
                visibility = if (resultList.isEmpty()) View.GONE else View.VISIBLE
                // An empty result only hides the view; the adapter keeps its previous list.
                if (resultList.isNotEmpty()) {
                    bannerAdapter.setData(resultList)
                    // Each non-empty emission launches another reset of hasData one second later.
                    lifecycleScope.launch(Dispatchers.Default) {
                        delay(1000)
                        bannerAdapter.hasData = false
                    }
                }
            }
        }
    }


    fun setTimerEnabled(enabled: Boolean) {
        if (enabled) {
            // The lambda is evaluated whenever the manager calls it, so it yields null if the
            // owner is unset by then.
            JackpotDataManager.createTimer { lifecycleOwner?.lifecycleScope }
        } else {
            JackpotDataManager.clearTimer()
        }
    }

    /**
     * Needed after changing type, because the adapter keeps its own copy set in setup.
     */
    fun refreshType() {
        bannerAdapter.jackpotType = type
    }

}
