package org.sytavik.wbpalmstar.uex11818.base.data.manager

import android.content.Context
import android.widget.TextView
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.ActivityType
import org.sytavik.wbpalmstar.uex11818.base.data.local.entity.Promotion
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.Activity
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionImage
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionImageCategory
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.PromotionV2Output
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RouletteWinningListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.ConfigOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.PromotionPopupsEntity
import org.sytavik.wbpalmstar.uex11818.base.model.data.response.QuestInfoDetailData

/**
 * The promotions of the last load, as the promotion page and the home banners show them: the
 * recommended ones (the platform's own activities: roulette, relief fund, ...) and the general
 * ones (promotion images, with their categories); the roulette's state (draws left, pool, winners)
 * and the quests to promote after login.
 *
 * Two answers feed it: the image list of the older path and the activity lists of the V2 path;
 * activities from V2 are read through the V2 endpoints ([isNewAPI]).
 */
object PromotionManager {

    private const val KEY_ROULETTE_GOAL_NOTICE_DAY = "key-roulette-goal-notice-day"

    private val recommended = mutableListOf<Promotion>()
    private val general = mutableListOf<Promotion>()
    private val generalCategories = mutableListOf<PromotionImageCategory>()
    private val newApiActivityIds = mutableSetOf<String>()

    /** The recommended promotions of the last load. */
    @get:JvmName("recommendedListValue")
    val recommendedList: List<Promotion>
        get() = recommended.toList()

    fun getRecommendedList(): List<Promotion> = recommendedList

    fun getGeneralList(): List<Promotion> = general.toList()

    fun getGeneralCategories(): List<PromotionImageCategory> = generalCategories.toList()

    /**
     * Takes both answers at once (either may be null after a failure, which empties its part):
     * the older path gives general promotion images; V2 gives the platform's activities
     * (recommended) and promotion activities (general), each ordered by its sort value.
     */
    fun setActivityData(promotion: PromotionOutput.Data?, promotionV2: PromotionV2Output.Data?) {
        recommended.clear()
        general.clear()
        generalCategories.clear()
        newApiActivityIds.clear()

        promotionV2?.systemActivityList.orEmpty().sortedBy { it.sort ?: Int.MAX_VALUE }.forEach {
            recommended.add(it.toPromotion())
        }
        promotionV2?.promoActivityList.orEmpty().sortedBy { it.sort ?: Int.MAX_VALUE }.forEach {
            general.add(it.toPromotion())
        }
        (promotionV2?.systemActivityList.orEmpty() + promotionV2?.promoActivityList.orEmpty())
            .mapNotNullTo(newApiActivityIds) { it.activityId?.toString() }

        promotion?.imageList.orEmpty().sortedBy { it.imageSort ?: Int.MAX_VALUE }.forEach {
            general.add(it.toPromotion())
        }

        val categories = promotionV2?.imageCategoryList ?: promotion?.imageCategoryList
        generalCategories.addAll(categories.orEmpty())
    }

    private fun Activity.toPromotion(): Promotion {
        val image = activityImage
        return Promotion(
            imageUrl1 = image?.h5ListImage,
            imageUrl2 = image?.h5ContentImage,
            title = image?.title ?: activityName,
            imageLink = image?.h5ListImageLink,
            imageLink1 = image?.h5ContentImageLink,
            category = image?.category,
            activityId = activityId?.toString(),
            activityType = activityType?.toString(),
            activityDesc = image?.content,
            info = image?.content,
            startEffectTime = beginTime,
            endEffectTime = endTime,
            deviceLimit = deviceLimit,
            isRead = read
        )
    }

    private fun PromotionImage.toPromotion(): Promotion = Promotion(
        imageUrl1 = imageName1 ?: imageUrl,
        imageUrl2 = imageName2,
        title = imageText1,
        imageLink = imageLink,
        imageLink1 = imageLink1,
        category = category,
        activityId = activityId,
        activityType = imageType?.toString(),
        activityDesc = remark,
        imageText1 = imageText1,
        imageText2 = imageText2,
        startEffectTime = startEffectTime,
        endEffectTime = endEffectTime,
        isRead = read
    )

    fun filterRecommendedActivity(activityId: String): Promotion? =
        recommended.firstOrNull { it.activityId == activityId }

    fun filterGeneralActivity(activityId: String): Promotion? =
        general.firstOrNull { it.activityId == activityId }

    /** The activity came from the V2 lists, so reading it goes through the V2 endpoint. */
    fun isNewAPI(activityId: String): Boolean = activityId in newApiActivityIds

    /** An activity type written with the V2 codes (5xx). */
    fun isNewActivity(promotionType: String?): Boolean =
        !promotionType.isNullOrEmpty() && ActivityType.fromType(promotionType) == null &&
            ActivityType.fromNewType(promotionType) != null

    /**
     * The activity a home recommendation item stands for, as its activity-type code (the code the
     * claim badges and animations are named by); the item's own link when it names no promotion.
     */
    fun getMainRecommendActivityType(item: ConfigOutput.ImageData): String {
        val promotion = filterRecommendedActivity(item.activityId.orEmpty())
            ?: filterGeneralActivity(item.activityId.orEmpty())
        return promotion?.activityTypeEnum?.type ?: promotion?.activityType ?: item.imageLink.orEmpty()
    }

    /** The wording under a home recommendation item: its own text, else its promotion's title. */
    fun setMainRecommendText(textView: TextView, item: ConfigOutput.ImageData) {
        val promotion = filterRecommendedActivity(item.activityId.orEmpty())
        textView.text = item.imageText1?.takeIf { it.isNotEmpty() } ?: promotion?.title.orEmpty()
    }

    // ----------------------------- roulette -----------------------------

    /** The roulette among the recommended promotions; null when none runs. */
    fun getPromotionRoulette(): Promotion? =
        recommended.firstOrNull { it.activityTypeEnum == ActivityType.ROULETTE_EVENT }

    val rouletteActivityID: String?
        get() = getPromotionRoulette()?.activityId

    /** Draws the user has left; null when unknown (not loaded, or the load failed). */
    @get:JvmName("drawTimesValue")
    @set:JvmName("drawTimesAssign")
    var drawTimes: Long? = null

    fun getDrawTimes(): Long? = drawTimes

    fun setDrawTimes(times: Long?) {
        drawTimes = times
    }

    /** The user's roulette state of the last load; its limit also becomes [rewardMoneyLimit]. */
    var rouletteData: RouletteOutput.Data? = null
        set(value) {
            field = value
            value?.rewardMoneyLimit?.let { rewardMoneyLimit = it }
        }

    @JvmName("getRouletteDataValue")
    fun getRouletteData(): RouletteOutput.Data? = rouletteData

    @JvmName("setRouletteDataValue")
    fun setRouletteData(data: RouletteOutput.Data?) {
        rouletteData = data
    }

    /** The last known pool limit, kept when the roulette data is cleared. */
    var rewardMoneyLimit: Double? = null
        private set

    @JvmName("getRewardMoneyLimitValue")
    fun getRewardMoneyLimit(): Double? = rewardMoneyLimit

    var rouletteWinningList: List<RouletteWinningListOutput.Data>? = null

    @JvmName("getRouletteWinningListValue")
    fun getRouletteWinningList(): List<RouletteWinningListOutput.Data> = rouletteWinningList.orEmpty()

    /**
     * Whether the roulette's goal-reached notice was already shown today: the first call of a day
     * answers false and records the day, later calls that day answer true.
     */
    fun isRouletteCloseAtSameDay(context: Context): Boolean {
        val prefs = SharedPreferencesManager(context)
        val today = SimpleDateFormat("yyyy-MM-dd", Locale.US).format(Date())
        if (prefs.get(KEY_ROULETTE_GOAL_NOTICE_DAY, "") == today) return true
        prefs.put(KEY_ROULETTE_GOAL_NOTICE_DAY, today)
        return false
    }

    // ----------------------------- quests -----------------------------

    /** Quests to promote in a popup after login; emptied on logout. */
    @get:JvmName("missionPromotionListValue")
    val missionPromotionList: MutableList<QuestInfoDetailData> = mutableListOf()

    fun getMissionPromotionList(): List<QuestInfoDetailData> = missionPromotionList.toList()

    fun setMissionPromotionData(data: PromotionPopupsEntity?) {
        missionPromotionList.clear()
        missionPromotionList.addAll(data?.quests.orEmpty())
    }
}
