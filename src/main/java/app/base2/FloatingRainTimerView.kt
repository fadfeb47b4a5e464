/*
 * A draggable floating countdown widget whose subclasses supply the timer view and its text view.
 * On attach, the timer view gets a touch listener that drags it, saves its x/y to shared
 * preferences when the finger lifts, and routes taps through a gesture detector to
 * onRainTimerClicked. After layout, the saved position is restored, or a default near the
 * bottom-right corner is used. setTimer runs a countdown that ticks each second, shows the
 * remaining seconds and calls onCountDownEnd when it finishes; detaching cancels it.
 */
package app.base2

import android.content.Context
import android.content.SharedPreferences
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.util.Log
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import org.sytavik.wbpalmstar.uex11818.base.data.manager.RedEnpRainManager
import app.util.ClickTracker
import app.util.TouchDragHelper
import v1.ViewLayoutUtil

abstract class FloatingRainTimerView : ConstraintLayout {
    private val prefs: SharedPreferences
    /**
     * One editor is created here and reused by every savePosition call.
     */
    private val prefsEditor: SharedPreferences.Editor
    private var initialized = false
    private var countDownTimer: CountDownTimer? = null
    var onCountDownEnd:() -> Unit = {}
    var onRainTimerClicked:() -> Unit = {}
    var onClose:() -> Unit = {}

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    init {
        prefs = context.getSharedPreferences("FloatingDraggedView", Context.MODE_PRIVATE)
        prefsEditor = prefs.edit()
    }

    companion object {}

    abstract fun getRedEnpRainTimer(): View
    abstract fun getTimerTextView(): TextView

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val gestureDetector = GestureDetector(
            context,
            object : GestureDetector.SimpleOnGestureListener() {
                // Tapping also lifts the finger, so the position is saved on taps as well as after
                // drags.
                override fun onSingleTapUp(e: MotionEvent): Boolean {
                    ClickTracker.trackClick(getRedEnpRainTimer())
                    onRainTimerClicked.invoke()
                    return true
                }

                // Returning true here keeps the detector receiving the rest of the gesture;
                // otherwise no tap would be detected.
                override fun onDown(e: MotionEvent): Boolean {
                    return true
                }
            }
        )
        // Every event is consumed (true), so the drag helper, the save on lift and the gesture
        // detector all see the same stream, and the view's own click handling never runs.
        val touchListener = OnTouchListener { v: View?, event: MotionEvent? ->
            when (event!!.action and MotionEvent.ACTION_MASK) {
                MotionEvent.ACTION_DOWN -> {
                    TouchDragHelper.recordTouchOffset(v, event)
                }

                MotionEvent.ACTION_MOVE -> {
                    TouchDragHelper.dragView(v, event)
                }

                MotionEvent.ACTION_UP -> {
                    savePosition()
                }
            }
            gestureDetector.onTouchEvent(event)
            true
        }
        getRedEnpRainTimer().setOnTouchListener(touchListener)
        // Posted so the view has its laid-out x/y. The stored position is restored on every
        // attach, the first one included.
        post {
            Log.e(
                "RedEnpRainTimer",
                "onAttachedToWindow , inited = " + initialized
            )
            initialized = true
            restorePosition()
            Log.e(
                "RedEnpRainTimer",
                "onAttachedToWindow , restorePosition"
            )
            Log.e(
                "RedEnpRainTimer",
                "onAttachedToWindow , inited = " + initialized
            )
        }
    }


    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops ticks from updating a view that is no longer attached.
        cancelCountDown()
    }

    fun cancelCountDown() {
        countDownTimer?.let {
            it.cancel()
            countDownTimer = null
        }
    }

    open fun setTimer(time: Long) {
        // time is in milliseconds; zero or negative starts nothing and asks the manager to refresh
        // instead.
        if (time > 0) {
            // Cancelling first keeps only one countdown running when setTimer is called again.
            cancelCountDown()
            countDownTimer = RainCountDownTimer(time)
            countDownTimer!!.start()
        } else {
            RedEnpRainManager.updateRedEnpRainVO()
        }
    }

    open fun restorePosition() {
        if (getRedEnpRainTimer() == null) {
            return
        }
        // -1 for both coordinates means no position has been saved yet.
        val x = prefs.getFloat("KEY_FLOATING_X", -1f)
        val y = prefs.getFloat("KEY_FLOATING_Y", -1f)
        // Waits for the root view's layout so its width and height are known before the default is
        // computed.
        ViewLayoutUtil.runAfterLayout(rootView) { post {
            // No saved position: place the timer near the bottom-right corner
            if (x == -1f && y == -1f) {
                // For a 1080x1920 root, the default is x = 930 and y = 1470.
                getRedEnpRainTimer().x =
                    (rootView.width - 150).toFloat()
                getRedEnpRainTimer().y =
                    (rootView.height - 450).toFloat()
            } else {
                getRedEnpRainTimer().x = x
                getRedEnpRainTimer().y = y
            }
            Log.e(
                "RedEnpRainTimer",
                "x = $x , y = $y"
            )
        } }
    }

    open fun savePosition() {
        val x = getRedEnpRainTimer().x
        val y = getRedEnpRainTimer().y
        // commit() writes synchronously before returning.
        prefsEditor.putFloat("KEY_FLOATING_X", x)
        prefsEditor.putFloat("KEY_FLOATING_Y", y)
        prefsEditor.commit()
    }


    /**
     * Ticks every 1000 ms until the given time runs out.
     */
    private inner class RainCountDownTimer(time: Long) : CountDownTimer(time, 1000) {
        override fun onTick(time: Long) {
            // Posting to the main looper makes the text update on the UI thread.
            Handler(Looper.getMainLooper()).post {
                if (getTimerTextView().visibility != VISIBLE) {
                    getTimerTextView().visibility = VISIBLE
                }
                // Integer division truncates, so 2999 ms left shows "2".
                getTimerTextView().text = (time / 1000).toString()
            }
        }

        override fun onFinish() {
            onCountDownEnd.invoke()
            // Clearing the reference lets cancelCountDown and a later setTimer treat this timer as
            // gone.
            cancelCountDown()
        }
    }

}
