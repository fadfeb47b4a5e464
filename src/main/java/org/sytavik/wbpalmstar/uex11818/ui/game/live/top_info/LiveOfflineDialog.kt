/*
 * Shows a full-screen dialog saying the live game is offline, with its closed period and the
 * configured time zone. The view is inflated by the binding delegate and returned from
 * onCreateView. onStart then stretches the window, clears its background and dims the screen
 * behind it. onViewCreated fills the time line from the gameTime held by an activity-scoped view
 * model. The close button dismisses the dialog and then sends a back press to the host activity.
 */
package org.sytavik.wbpalmstar.uex11818.ui.game.live.top_info

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import binding.DialogLiveOfflineBinding
import app.viewmodel.AppViewModelFactory
import app.viewmodel.LotteryViewModel as TopInfoViewModel

import java.util.TimeZone

import org.sytavik.wbpalmstar.uex11818.base.data.manager.AppConfigManager
import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

import delegate.ViewBindingProperty

import fragment.BindingMode
import fragment.ViewBindingHelper

class LiveOfflineDialog : DialogFragment() {

    val binding by ViewBindingProperty { _: Fragment ->
        ViewBindingHelper.create(this, DialogLiveOfflineBinding::class.java, null, false, BindingMode.INFLATE)
    }
    /**
     * Scoped to requireActivity(), so the dialog reads the same instance the host activity uses.
     * It can only be resolved while the fragment is attached.
     */
    private val topInfoViewModel by AppViewModelFactory.getInstance().let<AppViewModelFactory, ViewBindingProperty<Fragment, TopInfoViewModel>> { factory ->
        ViewBindingProperty { _: Fragment ->
            ViewModelProvider(requireActivity(), factory).get(TopInfoViewModel::class.java)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): FrameLayout {
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        dialog?.window?.run {
            setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            // With a transparent window background, only the layout's own drawing shows over the
            // 0.65 dim.
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setDimAmount(0.65f)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindTimeInfo(binding)
    }

    /**
     * 绑定时区信息
     */
    fun bindTimeInfo(binding: DialogLiveOfflineBinding) = binding.run {
        // rawOffset is in milliseconds and ignores daylight saving. Whole hours show as "GMT+5",
        // other offsets keep their minutes: 19800000 gives "GMT+5:30".
        val rawOffset = TimeZone.getTimeZone(AppConfigManager.timezone()).rawOffset
        // rawOffset -12600000 gives 210 minutes, which prints as "GMT-3:30".
        val offsetMinutes = Math.abs(rawOffset) / (60 * 1000)
        val gmtOffset =
            "GMT" + (if (rawOffset < 0) "-" else "+") + offsetMinutes / 60 +
                (if (offsetMinutes % 60 != 0) ":" + (offsetMinutes % 60).toString().padStart(2, '0') else "")
        // A missing gameTime, t or time value falls back to 0L before it is passed to formatTime.
        tvTime.text =
            TimeUtil.formatTime(topInfoViewModel.gameTime?.t?.closeStartTime ?: 0L) + " - " + TimeUtil.formatTime(topInfoViewModel.gameTime?.t?.closeEndTime ?: 0L) + " (" + gmtOffset + ")"
        btnClose.setOnClickListener {
            dismiss()
            // The back press also leaves the underlying screen. It is skipped when the fragment
            // has no activity.
            activity?.onBackPressed()
        }
    }

    companion object {
        fun newInstance(): LiveOfflineDialog = LiveOfflineDialog()
    }
}
