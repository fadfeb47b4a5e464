package org.sytavik.wbpalmstar.uex11818.base.ui.normal.raldatro.dialog

import android.content.DialogInterface
import android.widget.TextView
import androidx.fragment.app.Fragment
import app.binding.MissionPopUpBinding
import app.util.openNavPage
import delegate.ViewBindingProperty
import fragment.BaseBindingDialogFragment
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PromotionManager
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage

/**
 * The startup chain's mission popup: the mission promotions on offer (name and reward), a button
 * to the mission centre and a "not again today" tick. Closing it, either way, reports the tick to
 * the tick listener; its dismissal runs the dismiss callback.
 */
class MissionPopUpDialog : BaseBindingDialogFragment<MissionPopUpBinding>() {

    override val binding: MissionPopUpBinding by ViewBindingProperty { _: Fragment ->
        MissionPopUpBinding.inflate(layoutInflater)
    }

    private var onTickChanged: (Boolean) -> Unit = {}
    private var onDismissCallback: () -> Unit = {}

    fun setOnTickChanged(listener: (Boolean) -> Unit) {
        onTickChanged = listener
    }

    fun setOnDismissCallback(listener: () -> Unit) {
        onDismissCallback = listener
    }

    override fun MissionPopUpBinding.setupViews() {
        isCancelable = false
        missionList.removeAllViews()
        PromotionManager.getMissionPromotionList().forEach { quest ->
            missionList.addView(TextView(root.context).apply {
                text = root.context.getString(
                    app.R.string.mission_popup_item,
                    quest.questName.orEmpty(),
                    String.format(Locale.US, "%.2f", quest.rewardValue ?: 0.0)
                )
                setPadding(0, 8, 0, 8)
            })
        }
        btnGo.setOnClickListener {
            close()
            openNavPage(context, NavPage.Others.Quest)
        }
        btnClose.setOnClickListener { close() }
        // The footer sits under the missions, or at the bottom when they fill the screen.
        ivBanner.viewTreeObserver.addOnGlobalLayoutListener(MissionPopUpDialogLayoutListener(ivBanner, this))
    }

    private fun close() {
        onTickChanged(binding.cbTick.isChecked)
        dismiss()
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        onDismissCallback()
    }
}
