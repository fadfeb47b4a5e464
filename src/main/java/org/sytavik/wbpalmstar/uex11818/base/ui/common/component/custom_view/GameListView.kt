package org.sytavik.wbpalmstar.uex11818.base.ui.common.component.custom_view

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * The game bar of the game screens (the layouts give it its place): a back button and the current
 * game's name. Back leaves the game unless the host takes it itself; the name opens or closes the
 * game lobby. The host tells the bar when the lobby opens or closes, and the name then reads as
 * selected while it is open.
 */
class GameListView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    interface InteractionListener {
        /** Opens the game lobby when closed, closes it when open. */
        fun toggleGameLobby()

        /** True while the host handles back itself; the back button then does nothing. */
        fun shouldInterceptBack(): Boolean

        /** Leaves the game screen. */
        fun onBackHome()
    }

    private var listener: InteractionListener? = null
    private var lobbyOpen = false
    private val backView = ImageView(context)
    private val nameView = TextView(context)

    init {
        backView.setImageResource(android.R.drawable.ic_media_previous)
        nameView.gravity = Gravity.CENTER_VERTICAL
        addView(LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER_VERTICAL
            addView(backView)
            addView(nameView)
        })
        backView.setOnClickListener {
            val listener = listener ?: return@setOnClickListener
            if (!listener.shouldInterceptBack()) listener.onBackHome()
        }
        nameView.setOnClickListener { listener?.toggleGameLobby() }
    }

    fun setInteractionListener(listener: InteractionListener?) {
        this.listener = listener
    }

    fun setGameName(name: String) {
        nameView.text = name
    }

    /** The drawable shown after the game's name (the arrow that opens the game list); 0 for none. */
    var arrowImage: Int = 0
        set(value) {
            field = value
            nameView.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, value, 0)
        }

    /**
     * True: the bar shows no game list pop-up of its own, and opening the game list goes to the
     * host's game lobby (openGameList). This bar has no pop-up, so it always does.
     */
    var isPopUpWindowDisabled = false
        private set

    fun setDisablePopUpWindow(disabled: Boolean) {
        isPopUpWindowDisabled = disabled
    }

    /** Opens the game lobby; nothing happens when it is open already. */
    fun openGameList() {
        if (!lobbyOpen) listener?.toggleGameLobby()
    }

    fun onLobbyOpened() {
        lobbyOpen = true
        nameView.isSelected = true
    }

    fun onLobbyClosed() {
        lobbyOpen = false
        nameView.isSelected = false
    }
}
