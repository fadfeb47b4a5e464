package navigation

import android.app.Activity
import android.content.Context
import app.util.JumpUtil
import app.util.openRecommendedPromotion

// The promotions list's jumps (see app.util's navigation).

/** The page of an activity of type [activityType] (the recommended promotion's page). */
fun openActivityPage(context: Context?, activityType: String) = context.openRecommendedPromotion(activityType)

/** The promotion's own link, in the app's browser. */
fun openLink(context: Context?, link: String?) = JumpUtil.openUrl(context, link)

fun openReliefEvent(context: Context?, activityId: String, activityType: Int) = app.util.openDranoDor(context, activityId, activityType)

fun openReturnEvent(activity: Activity) = app.util.openReturnEvent(activity)

fun openRoulette(activity: Activity) = app.util.openRouletteDetail(activity)
