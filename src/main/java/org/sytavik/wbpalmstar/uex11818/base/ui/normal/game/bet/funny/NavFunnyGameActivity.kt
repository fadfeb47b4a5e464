/*
 * Hosts one betting fragment for the current game and rebuilds it when the screen resumes after
 * creation, a new intent or a restart. Those paths only set needsRefresh. onResume clears it and
 * calls refreshFragment, which tints the background by the game's skin style, removes each
 * FunnyGameBetBaseFragment and adds a fresh fragment chosen by useFunnyFragment. Other screens are
 * opened through launchIntent. A RESULT_OK return goes to a requested main page, if one is given,
 * and then calls exitActivity.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.View
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import app.base2.AppBaseActivity
import app.binding.ActivityBindingDelegate
import app.coroutine.setBottomPadding
import app.core.NavRoutes
import garrelin.GarreLinGameDialogFragment
import app.game.bet.FunnyGameBetBaseFragment
import app.game.bet.FunnyGameBetFragment
import app.skin.SkinStyleResolver
import app.skin.ThemeConfig
import app.util.getNavigationBarHeight
import app.util.navigateToMain
import com.opensource.svgaplayer.SVGAParser
import fragment.BindingMode
import fragment.ViewBindingHelper
import org.sytavik.wbpalmstar.uex11818.base.R
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GardeLixManager
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.BaseGame
import org.sytavik.wbpalmstar.uex11818.base.data.repository.FunnyGameRepository
import org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityNavFunnyGameBinding
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.NavPage
import org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.getGoToPageTypeOrNull
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.game.bet.funny.enum_.FunnySkinStyleType

/**
 * The activity is also its own Activity Result callback, so every launch made through
 * activityLauncher comes back to onActivityResult.
 */
class NavFunnyGameActivity : AppBaseActivity(), ActivityResultCallback<ActivityResult> {
    // region Properties
    private var legacyFragment: GarreLinGameDialogFragment? = null
    /**
     * Holds the last fragment created on that path; each refresh replaces it.
     */
    private var funnyFragment: FunnyGameBetFragment? = null
    private lateinit var activityLauncher: ActivityResultLauncher<Intent>
    // Flag to indicate if we need to recreate the fragment (after returning from other activity)
    private var needsRefresh = false
    // Flag to disable back handling
    private var backHandlingDisabled = false
    /**
     * Built by the delegate on first access, which is the setContentView call in onCreate.
     */
    val binding: ActivityNavFunnyGameBinding by ActivityBindingDelegate {
        ViewBindingHelper.create(this, ActivityNavFunnyGameBinding::class.java, BindingMode.INFLATE)
    }
    /**
     * Read only by refreshFragment. onCreate overwrites this default from ThemeConfig.
     */
    private var useFunnyFragment = true // true = Funny Fragment, false = Legacy Fragment
    // endregion

    // region Lifecycle & Events

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        useFunnyFragment = ThemeConfig.isFunnyEnabled()
        // Registered here, before the activity is started, as the Activity Result API requires.
        activityLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult(), this)
        setupEdgeToEdge()
        SVGAParser.shareParser().init(this)
        FunnyGameRepository.clearRecord()
        // Initial fragment setup
        needsRefresh = true
    }

    override fun onActivityResult(result: ActivityResult) {
        // Cancelled or failed results leave the screen open.
        if (result.resultCode != RESULT_OK) return
        result.data?.getGoToPageTypeOrNull()?.let { page ->
            navigateToMain(page)
        }
        // Reached on every RESULT_OK, whether or not a target page was found.
        exitActivity()
    }

    override fun onNewIntent(intent: Intent) {
        Log.d("NavFunnyGameActivity", "onNewIntent: ")
        super.onNewIntent(intent)
        // Refresh the fragment on the next onResume
        needsRefresh = true
    }

    override fun onRestart() {
        Log.d("NavFunnyGameActivity", "onRestart: ")
        super.onRestart()
        // Called when returning from other Activity
        needsRefresh = true
    }

    override fun onResume() {
        Log.d("NavFunnyGameActivity", "onResume: ")
        super.onResume()
        // Cleared before the rebuild so that one resume rebuilds at most once.
        if (needsRefresh) {
            needsRefresh = false
            refreshFragment()
        }
    }

    override fun isBackHandlingDisabled(): Boolean {
        return backHandlingDisabled
    }

    /**
     * Clears GardeLixManager state and routes the main screen to the game lobby before the base
     * implementation runs.
     */
    override fun exitToGameLobby() {
        GardeLixManager.clearAll()
        navigateToMain(NavPage.Others.GameLobby)
        super.exitToGameLobby()
    }
    // endregion

    // region Methods & Helpers

    fun refreshFragment() {
        Log.d("NavFunnyGameActivity", "refreshFragment: ")
        val gameData = GameConfigManager.getGameDataByCode(GameConfigManager.lastGameCode)
        // Missing game data falls back to id 0, which is still passed to SkinStyleResolver.
        val gameId = gameData?.gameId ?: 0L
        val skinBackground = binding.skinBackground
        skinBackground.setBackgroundColor(
            when (SkinStyleResolver.getStyleType(gameId)) {
                FunnySkinStyleType.GREEN -> ContextCompat.getColor(this, R.color.funny_skin_green)
                FunnySkinStyleType.BLUE -> ContextCompat.getColor(this, R.color.funny_skin_blue)
                FunnySkinStyleType.PURPLE -> ContextCompat.getColor(this, R.color.funny_skin_purple)
            }
        )
        val fm = supportFragmentManager
        val fragments = fm.fragments

        // Each fragment gets its own transaction, which removes it only if it is a
        // FunnyGameBetBaseFragment. Transactions are committed in order, so these removals are
        // queued before the add below.
        for (fragment in fragments) {
            if (fragment == null) continue // skip null entries
            fm.beginTransaction()
                .apply {
                    (fragment as? FunnyGameBetBaseFragment)?.let {
                        remove(it)
                    }
                }
                .commit()
        }

        if (useFunnyFragment) {
            // The class comes from NavRoutes and is built reflectively through its no-argument
            // constructor. The cast throws ClassCastException if the route holds another type.
            val gameBetFragment = NavRoutes.gameFunnyBetFragment.getConstructor().newInstance() as FunnyGameBetFragment
            funnyFragment = gameBetFragment
            if (funnyFragment != null) {
                // The fragment is tagged with its simple class name.
                fm.beginTransaction()
                    .add(R.id.garreLinGameDialogContainer, funnyFragment!!, funnyFragment!!::class.simpleName)
                    .commit()
            }
        } else {
            // Same steps as above, using the GarreLin route and the same container.
            val garreLinGameDialogFragment = NavRoutes.gameFunnyABetFragment.getConstructor().newInstance() as GarreLinGameDialogFragment
            legacyFragment = garreLinGameDialogFragment
            if (legacyFragment != null) {
                fm.beginTransaction()
                    .add(R.id.garreLinGameDialogContainer, legacyFragment!!, legacyFragment!!::class.simpleName)
                    .commit()
            }
        }
    }

    /**
     * Takes effect only at the next refreshFragment, and onCreate overwrites it.
     */
    fun setUseFunnyFragment(flag: Boolean) {
        useFunnyFragment = flag
    }

    fun setupEdgeToEdge() {
        with(binding.skinBackground) {
            // Pads the skin background by the navigation bar height so content stays clear of the
            // bar.
            setBottomPadding(height = context.getNavigationBarHeight())
        }
        // Lets the layout extend under a transparent status bar.
        window.decorView.systemUiVisibility =
            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        window.statusBarColor = android.graphics.Color.TRANSPARENT
    }

    fun launchIntent(intent: Intent) {
        // Requires onCreate to have run first, because activityLauncher is lateinit.
        activityLauncher.launch(intent)
    }

    override fun finishScreen() {
        finish()
    }
    // endregion
}
