package app.base2

import android.os.Bundle
import androidx.activity.OnBackPressedCallback

/**
 * Base of the game, chat and web screens. It takes the system back press and runs it through the
 * hooks below, so each screen decides where back leads: straight out (the default), or, for a
 * screen that turns isBackEnabled off, through onNavigateBack (the game screens go back to the game
 * lobby). The hooks chain to one another, and the last one finishes the activity.
 */
abstract class AppBaseActivity : RedEnvelopeRainActivity() {

    /** True: back leaves the screen at once; false: back goes through onNavigateBack. */
    open val isBackEnabled: Boolean
        get() = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                // A screen that holds back (an open panel, a running action) keeps it.
                if (shouldInterceptBack() || isBackHandlingDisabled()) return
                if (isBackEnabled) exitPage() else onNavigateBack()
            }
        })
    }

    override fun onSkinChanged(skinStyle: String) {
        super.onSkinChanged(skinStyle)
        applySkin(skinStyle)
    }

    /** Skins the screen's own views; skinStyle is the skin's name. */
    open fun applySkin(skinStyle: String) {}

    open fun shouldInterceptBack(): Boolean = false

    open fun isBackHandlingDisabled(): Boolean = false

    /** Back on a screen with isBackEnabled off: to the game lobby, then out. */
    open fun onNavigateBack() {
        onBackHome()
    }

    open fun onBackHome() {
        exitToGameLobby()
    }

    open fun exitToGameLobby() {
        exitPage()
    }

    /** Shows or hides the game lobby panel of a game screen. */
    open fun toggleGameLobby() {}

    open fun exitPage() {
        closePage()
    }

    open fun closePage() {
        exitActivity()
    }

    open fun exitActivity() {
        finishScreen()
    }

    open fun finishScreen() {
        finishPage()
    }

    open fun finishPage() {
        finish()
    }
}
