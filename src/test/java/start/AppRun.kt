package start

import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry
import androidx.test.runner.lifecycle.Stage
import app.returnevent.FloatFlags
import app.util.StartupDialogManager
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import java.time.Duration
import org.sytavik.wbpalmstar.uex11818.base.data.manager.GameConfigManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.PlayManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.RedEnpRainManager
import org.sytavik.wbpalmstar.uex11818.base.data.service.UserMessageService
import org.sytavik.wbpalmstar.uex11818.base.network.result.odd_and_quota.OddsAndQuotaData
import server.StubServer

/**
 * The app run as Android runs it, for the tests: the stand-in server, then the launcher activity
 * that the manifest names, then each activity the shown one starts. Close it to stop the server.
 */
class AppRun(val server: StubServer = StubServer.start()) : AutoCloseable {

    init {
        freshStartupChain()
    }

    /** The activity showing now. */
    lateinit var shown: Activity
        private set

    /** Starts the launcher activity and follows the app until [until] holds for the shown one. */
    fun launch(until: (Activity) -> Boolean = { false }): Activity {
        val context = RuntimeEnvironment.getApplication()
        val main = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.packageName)
        val name = context.packageManager.queryIntentActivities(main, 0).first().activityInfo.name
        shown = build(main.setClassName(context, name))
        return follow(until = until)
    }

    /**
     * Runs the main looper, opening each of the app's activities that the shown one starts, until [until] holds or
     * [timeoutMillis] have passed; answers the activity showing then.
     */
    fun follow(timeoutMillis: Long = 30_000, until: (Activity) -> Boolean = { false }): Activity {
        val end = System.currentTimeMillis() + timeoutMillis
        while (System.currentTimeMillis() < end) {
            // The main looper's clock moves on as the real one does between looks, so delayed tasks (a layout
            // pass, a frame) run; full runs missed home-page tiles for 30 s with such tasks still queued.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // A window whose layout stays requested with no traversal coming (seen on the Funds tab's menu on a
            // loaded machine) is asked for one again, along the path of each shown view still waiting for one:
            // a request from inside stops at a parent that already has one.
            shown.window?.decorView?.let { decor ->
                val waiting = layoutRequested(decor)
                waiting.forEach { view -> generateSequence(view) { it.parent as? View }.forEach(View::forceLayout) }
                if (waiting.isNotEmpty()) decor.parent?.requestLayout()
            }
            val next = shadowOf(shown).nextStartedActivity
            // An intent without a component goes to another app (browser, settings): not followed.
            if (next?.component != null) {
                shown = open(next)
                continue
            }
            if (until(shown)) return shown
            Thread.sleep(50)
        }
        return shown
    }

    /** The views under [view], none of them gone, whose layout is requested. */
    private fun layoutRequested(view: View): List<View> = if (view.visibility == View.GONE) emptyList() else
        listOfNotNull(view.takeIf { it.isLayoutRequested }) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { layoutRequested(group.getChildAt(it)) } } ?: emptyList())

    /** [activity] made again as a rotation does (its state saved, then restored in a new one): the new one, resumed. */
    fun recreated(activity: Activity): Activity {
        activity.recreate()
        val again = { ActivityLifecycleMonitorRegistry.getInstance().getActivitiesInStage(Stage.RESUMED).firstOrNull { it !== activity && it.javaClass == activity.javaClass } }
        follow { again() != null }
        return again()!!
    }

    /** Back on [activity], still running under the shown one, as when the ones above it have finished; it. */
    fun backTo(activity: Activity): Activity {
        shown = activity
        return activity
    }

    private val running = mutableMapOf<String, ActivityController<out Activity>>()

    /** Every activity this run opened, in order. */
    private val opened = mutableListOf<ActivityController<out Activity>>()

    /** As Android does: a singleTop/singleTask activity already running gets the intent in onNewIntent. */
    private fun open(intent: Intent): Activity {
        val name = intent.component!!.className
        val mode = RuntimeEnvironment.getApplication().packageManager.getActivityInfo(intent.component!!, 0).launchMode
        val existing = running[name]
        if (existing != null && mode != ActivityInfo.LAUNCH_MULTIPLE && !existing.get().isFinishing) {
            existing.newIntent(intent)
            return existing.get()
        }
        return build(intent)
    }

    @Suppress("UNCHECKED_CAST")
    private fun build(intent: Intent): Activity {
        val type = Class.forName(intent.component!!.className) as Class<out Activity>
        val controller = Robolectric.buildActivity(type, intent).setup()
        running[type.name] = controller
        opened.add(controller)
        return controller.get()
    }

    /**
     * As the app's process ends: its activities go, the last opened first (their scopes with them, so no late
     * answer or timer of this run reaches the next one), then the stand-in stops. The main looper's tasks still
     * queued then run, as Robolectric drops them after the test: a collector of a process-wide flow whose value was
     * handed to it from another thread finishes there, and frees its place in the flow; dropped, it kept the place,
     * and once the flow's buffer behind it filled, every later balance load of the JVM waited on it.
     */
    override fun close() {
        opened.reversed().forEach { controller ->
            val state = (controller.get() as? LifecycleOwner)?.lifecycle?.currentState ?: Lifecycle.State.DESTROYED
            runCatching {
                if (state.isAtLeast(Lifecycle.State.RESUMED)) controller.pause()
                if (state.isAtLeast(Lifecycle.State.STARTED)) controller.stop()
                if (state != Lifecycle.State.DESTROYED) controller.destroy()
            }
        }
        shadowOf(Looper.getMainLooper()).idle()
        server.stop()
    }

    /**
     * The start-up dialog chain's process-wide state (StartupDialogManager.kt's fields and the flags it reads and
     * sets in FloatFlags and RedEnpRainManager), PlayManager's odds and GameConfigManager's dictionary version as a
     * new process has them, whatever earlier tests in this JVM left: each run starts as the app's process does.
     */
    private fun freshStartupChain() {
        StartupDialogManager.getPendingJob()?.cancel()
        val chain = Class.forName("app.util.StartupDialogManagerKt")
        val fresh = mapOf(
            "currentDialog" to null, "isStartupIdle" to true, "depositHintPending" to false,
            "currentDialogFragment" to null, "missionPopupPending" to true, "imagePopupPending" to true,
            "roulettePending" to true, "loginPushPending" to true, "loginRegisterPending" to true,
            "lastLoginTime" to null, "pendingJob" to null,
        )
        chain.declaredFields.filter { java.lang.reflect.Modifier.isStatic(it.modifiers) }.forEach {
            it.isAccessible = true
            it.set(null, fresh.getValue(it.name))
        }
        FloatFlags.returnEventActivity = null
        FloatFlags.setPendingFloat(false)
        FloatFlags.setFloatReady(false)
        RedEnpRainManager.timingRedEnpData = null
        RedEnpRainManager.setFirstTimingRedEnp(true)
        RedEnpRainManager.setFirstTimingRedEnpClosed(false)
        // No odds file or game dictionary yet: their versions are kept before the fetch, so one that failed as an
        // earlier run stopped would keep this run from fetching it.
        PlayManager.mOddsAndQuotaData = OddsAndQuotaData()
        GameConfigManager.thirdDictVersion = null
        // The Discover counts the main screen's bar and the Discover tab show, none yet.
        kotlinx.coroutines.runBlocking {
            UserMessageService.showDiscoverCount(null)
            UserMessageService.showMissionRewardCount(0)
            UserMessageService.showMissionUnReadCount(0)
        }
    }
}
