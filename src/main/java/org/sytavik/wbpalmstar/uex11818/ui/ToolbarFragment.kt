package org.sytavik.wbpalmstar.uex11818.ui

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import org.sytavik.wbpalmstar.uex11818.R

/**
 * The game screens' top bar: the back slot at the start (the host decides what it does: the live
 * game toggles its game lobby with it, and marks it active while the lobby shows), the title, and
 * the optional add and menu slots at the end (the menu slot opens the bet sheet).
 */
class ToolbarFragment : Fragment() {

    var backAction: () -> Unit = { activity?.onBackPressedDispatcher?.onBackPressed() }
    var slotMenuAction: () -> Unit = {}
    var slotAddAction: () -> Unit = {}

    private var slotAddEnabled = false
    private var slotMenuEnabled = false
    private var backActive = false
    private var title: CharSequence = ""

    private var backView: TextView? = null
    private var titleView: TextView? = null
    private var addSlotView: TextView? = null
    private var menuView: TextView? = null

    fun enableSlotAdd(enable: Boolean) {
        slotAddEnabled = enable
        addSlotView?.isVisible = enable
    }

    fun enableSlotMenu(enable: Boolean) {
        slotMenuEnabled = enable
        menuView?.isVisible = enable
    }

    /** The back slot shows as pressed while what it opened (the game lobby) is up. */
    fun setBackActive(active: Boolean) {
        backActive = active
        backView?.isSelected = active
    }

    fun setTitle(text: CharSequence) {
        title = text
        titleView?.text = text
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (12 * resources.displayMetrics.density).toInt()
        fun slot(text: Int, onClick: () -> Unit) = TextView(context).apply {
            setText(text)
            gravity = Gravity.CENTER
            setPadding(padding, padding, padding, padding)
            setOnClickListener { onClick() }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            backView = slot(R.string.live_back) {
                backActive = !backActive
                backAction()
            }.also { it.isSelected = backActive; addView(it) }
            titleView = TextView(context).apply {
                text = title
                gravity = Gravity.CENTER
            }.also { addView(it, LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f)) }
            addSlotView = slot(R.string.live_add) { slotAddAction() }
                .also { it.isVisible = slotAddEnabled; addView(it) }
            menuView = slot(R.string.live_menu) { slotMenuAction() }
                .also { it.isVisible = slotMenuEnabled; addView(it) }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        backView = null
        titleView = null
        addSlotView = null
        menuView = null
    }
}
