/*
 * A compound view that inflates a balance refresh bar into itself. When its refresh area is
 * tapped, it requests a balance refresh and reports start, finish and success to the hosting
 * context. Each attach to a window requires the context to implement OnViewInteractionListener,
 * then wires the click and recolours the view for the current skin. A failed request or an
 * unsuccessful reply shows a short toast with the error message instead of calling
 * onBalanceLoaded.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.conversion_quota

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.Toast
import extensions.getColorResource
import app.coroutine.requestFlow
import extensions.setTextColorRes
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.launchIn
import org.sytavik.wbpalmstar.uex11818.base.data.manager.SystemSettingsManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.databinding.RefreshBalanceBinding
import util.track
import app.viewmodel.AppViewModelFactory

class RefreshBalanceView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private val tag: String = RefreshBalanceView::class.java.simpleName
    private val binding: RefreshBalanceBinding

    private var listener: OnViewInteractionListener? = null

    init {
        val inflater = LayoutInflater.from(context)
        // attachToRoot is true, so the inflated layout becomes this LinearLayout's children.
        binding = RefreshBalanceBinding.inflate(inflater, this, true)
    }

    interface OnViewInteractionListener {
        fun onBalanceLoaded(balanceInfo: ApiOutput<*>?)
        fun onRefreshStarted()
        fun onRefreshFinished()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attaching under a context that is not the listener throws. A wrapper context around the
        // listener activity fails this check too.
        if (context !is OnViewInteractionListener)
            throw RuntimeException("$context must implement OnViewInteractionListener")
        listener = context as OnViewInteractionListener

        bindClickListener()

        applySkinStyle()
    }

    fun bindClickListener() {
        binding.llRefresh.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            binding.llRefresh.id -> {
                binding.llRefresh.track()
                refreshBalance()
            }
        }
    }

    fun refreshBalance() {
        // onRefreshFinished runs on both the error path and the reply path, pairing it with
        // onRefreshStarted. The flow is launched in GlobalScope, so it is not tied to this view's
        // lifetime and keeps running after detach.
        requestFlow(
            onStart = {
                listener?.onRefreshStarted()
            },
            onCatch = { _, t ->
                listener?.onRefreshFinished()
                Toast.makeText(context, t.toErrorOutput().msg, Toast.LENGTH_SHORT).show()
            },
            request = { AppViewModelFactory.get().passwordRepository.refreshBalance() },
            doOnNext = {
                listener?.onRefreshFinished()
                if (it.isSuccess == true) listener?.onBalanceLoaded(it)
                else Toast.makeText(context, it.errorOutput.msg, Toast.LENGTH_SHORT).show()
            }
        ).launchIn(GlobalScope)
    }

    fun applySkinStyle(
        skinStyle: String = SystemSettingsManager.getSkinStyle()
    ) {
        // The colour name is "skinAccent" plus the style unchanged, so "Blue" gives
        // "skinAccentBlue", unlike the lowercased toolbar drawable name. If the colour is not
        // found, 0 is used as the filter colour.
        binding.tvPlatName.setTextColorRes("skinAccent$skinStyle")
        binding.ivRefresh
            .setColorFilter(
                context.getColorResource("skinAccent$skinStyle") ?: 0
            )
    }
}
