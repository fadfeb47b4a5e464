@file:JvmName("ActivityStack")

package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.app.Activity
import app.base2.RedEnvelopeRainActivity
import java.lang.ref.WeakReference

/**
 * The app's open activities, oldest first. Each BaseActivity adds itself in onCreate and removes
 * itself in onDestroy; weak references keep a missed removal from holding an activity.
 */
private val activityStack = mutableListOf<WeakReference<Activity>>()

@Synchronized
fun addActivity(activity: Activity) {
    activityStack.removeAll { it.get() == null || it.get() === activity }
    activityStack.add(WeakReference(activity))
}

@Synchronized
fun removeActivity(activity: Activity) {
    activityStack.removeAll { it.get() == null || it.get() === activity }
}

/** The most recently opened activity that is still open, null when there is none. */
@Synchronized
fun currentActivity(): Activity? = activityStack.lastOrNull { it.get() != null }?.get()

/** The most recently opened activity that can show the red-envelope rain. */
@Synchronized
fun lastRedEnpRainActivity(): RedEnvelopeRainActivity? =
    activityStack.asReversed().firstNotNullOfOrNull { it.get() as? RedEnvelopeRainActivity }
