package util

import android.content.Context
import android.os.Bundle
import app.util.finishWithTransition as appFinishWithTransition
import app.util.openRecommendedPromotion as appOpenRecommendedPromotion
import app.util.startActivityFromActivity as appStartActivityFromActivity

// The promotion screens' jumps from a context (see app.util's navigation).

fun Context?.openRecommendedPromotion(activityType: String) = appOpenRecommendedPromotion(activityType)

/** The relief fund of the activity [activityId] (type [activityType]). */
fun Context?.openReliefFund(activityId: String, activityType: Int) = app.util.openDranoDor(this, activityId, activityType)

fun Context?.openReturnEvent() = app.util.openReturnEvent(this)

fun Context?.openRouletteDetail() = app.util.openRouletteDetail(this)

fun Context?.startActivityFromActivity(targetActivity: Class<*>, f: () -> Bundle?) = appStartActivityFromActivity(targetActivity, f)

fun Context?.finishWithTransition() = appFinishWithTransition()
