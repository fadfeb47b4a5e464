package org.sytavik.wbpalmstar.uex11818.base.data.manager

import app.core.AppGlobals
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.BonusUnCollectOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.TimelineOutput

/**
 * The red-envelope rain the timeline announces, and where it stands for this user:
 *
 * - Idle: no rain, or not yet shown (before its display time);
 * - Preparing: shown, counting down to its start;
 * - Grabbing: raining, after the user watched the countdown: he can grab until its end;
 * - Raining: a rain already running when the user came in: he is asked to join first;
 * - Closed: over, skipped by the user, or grabbed.
 *
 * Times are compared with the server's clock (device clock minus [UserDataManager.diffTime]).
 * The last grab (user and rain) is kept across restarts, so a rain is not offered twice. Also
 * holds the timing red envelope (a bonus handed out at set times) and its floating button.
 */
object RedEnpRainManager {

    enum class State {
        Idle,
        Preparing,
        Raining,
        Grabbing,
        Closed
    }

    /** The user and the rain of the last grab. */
    data class LastRedEnpRainData(val userId: String?, val redEnpRainId: Long?)

    private const val KEY_LAST_RAIN_USER = "key-last-red-enp-rain-user"
    private const val KEY_LAST_RAIN_ID = "key-last-red-enp-rain-id"

    private val prefs get() = SharedPreferencesManager(AppGlobals.context)

    private val _onStateChangedFlow = MutableStateFlow(State.Idle)

    val onStateChangedFlow: StateFlow<State> = _onStateChangedFlow.asStateFlow()

    /** The rain the timeline announced last; null when none is announced. */
    var redEnpRainInfoOutput: TimelineOutput.RedEnpRainData? = null
        private set

    /** The user closed this rain. */
    var skipRedEnp: Boolean = false

    /** The user grabbed this rain. */
    var grabbedRedEnp: Boolean = false

    /** A grab request is on its way. */
    var mIsGetRedEnpRunning: Boolean = false

    /**
     * Takes the rain the timeline announced (a new rain forgets the skip and grab of the one
     * before) and works out the state again; without an argument, the current rain is re-checked.
     */
    fun updateRedEnpRainVO(data: TimelineOutput.RedEnpRainData? = redEnpRainInfoOutput) {
        if (data?.redenpId != redEnpRainInfoOutput?.redenpId) {
            skipRedEnp = false
            grabbedRedEnp = false
        }
        redEnpRainInfoOutput = data
        _onStateChangedFlow.value = stateOf(data, _onStateChangedFlow.value)
    }

    private fun stateOf(data: TimelineOutput.RedEnpRainData?, current: State): State {
        if (data == null) return State.Idle
        if (skipRedEnp || grabbedRedEnp) return State.Closed
        val start = data.redenpStartTime ?: return State.Idle
        val end = data.redenpEndTime ?: start
        val display = data.redenpDisplayTime ?: start
        val now = System.currentTimeMillis() - UserDataManager.diffTime
        return when {
            now < display -> State.Idle
            now < start -> State.Preparing
            now < end -> if (current == State.Preparing || current == State.Grabbing) State.Grabbing else State.Raining
            else -> State.Closed
        }
    }

    /** The countdown to the start ran out, or the user joined a rain already falling: it can be grabbed. */
    fun prepareCountDownEnd() {
        if (_onStateChangedFlow.value == State.Preparing || _onStateChangedFlow.value == State.Raining) {
            _onStateChangedFlow.value = State.Grabbing
        }
    }

    /** The rain ended. */
    fun grabCountDownEnd() {
        _onStateChangedFlow.value = State.Closed
    }

    /** Forgets the rain (logout). */
    fun resetState() {
        redEnpRainInfoOutput = null
        skipRedEnp = false
        grabbedRedEnp = false
        mIsGetRedEnpRunning = false
        _onStateChangedFlow.value = State.Idle
    }

    fun saveLastRedEnpRainData(userId: String?, redEnpRainId: Long?) {
        prefs.put(KEY_LAST_RAIN_USER, userId)
        prefs.put(KEY_LAST_RAIN_ID, redEnpRainId)
    }

    /** The last grab, null when nothing was grabbed on this device. */
    fun loadLastRedEnpRainData(): LastRedEnpRainData? {
        val id = prefs.get<Long>(KEY_LAST_RAIN_ID)
        val user = prefs.get(KEY_LAST_RAIN_USER)
        if (id == null && user == null) return null
        return LastRedEnpRainData(user, id)
    }

    // ----------------------------- timing red envelope -----------------------------

    /** The timing red envelope waiting to be shown; null once there is none. */
    @get:JvmName("timingRedEnpDataValue")
    var timingRedEnpData: TimelineOutput.ActivityEventVO? = null

    fun getTimingRedEnpData(): TimelineOutput.ActivityEventVO? = timingRedEnpData

    /** No timing red envelope was shown yet in this session (set again at logout). */
    @set:JvmName("setFirstTimingRedEnpValue")
    var isFirstTimingRedEnp: Boolean = true

    fun setFirstTimingRedEnp(first: Boolean) {
        isFirstTimingRedEnp = first
    }

    private var firstTimingRedEnpClosed = false

    /** The first timing red envelope of the session was closed. */
    fun isFirstTimingRedEnpClosed(): Boolean = firstTimingRedEnpClosed

    fun setFirstTimingRedEnpClosed(closed: Boolean) {
        firstTimingRedEnpClosed = closed
    }

    /** The platform shows the floating button of uncollected bonuses. */
    var isOpenTimingRedEnp: Boolean = false

    /** The uncollected bonus behind the floating button; null once collected. */
    @set:JvmName("bonusUnCollectOutputAssign")
    var bonusUnCollectOutput: BonusUnCollectOutput? = null

    fun setBonusUnCollectOutput(output: BonusUnCollectOutput?) {
        bonusUnCollectOutput = output
    }
}
