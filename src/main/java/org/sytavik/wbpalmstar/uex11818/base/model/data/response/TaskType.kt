/*
 * Defines a fixed set of task categories as parcelable singletons, each with a title string
 * resource and a sort position, and looks them up by name. The companion builds one lazy map from
 * the sealed subclasses, ordered by sort and keyed by simple class name, and both valueOf and
 * values read that map.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.os.Parcelable
import app.constants.StringRes
import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize
import kotlin.reflect.full.createInstance
import kotlin.reflect.full.isSubclassOf

sealed class TaskType(
    val titleRes: Int,
    val sort: Int,
) : Parcelable {

    /**
     * Simple class name, such as "DAILY", which serves as the lookup key in map.
     */
    @IgnoredOnParcel
    val name: String by lazy { javaClass.simpleName }

    /**
     * These counters and the selection flag are mutable state on shared singletons, and they are
     * not written into the parcel.
     */
    @IgnoredOnParcel
    var rewardCount: Int = 0

    @IgnoredOnParcel
    var unReadCount: Int = 0

    @IgnoredOnParcel
    var isSelected: Boolean = false

    @Parcelize
    data object DAILY : TaskType(StringRes.task_type_daily, 0)

    @Parcelize
    data object WEEKLY : TaskType(StringRes.task_type_weekly, 1)

    @Parcelize
    data object MONTHLY : TaskType(StringRes.task_type_monthly, 2)

    @Parcelize
    data object LIMITED_TIME : TaskType(StringRes.task_type_limited_time, 3)

    @Parcelize
    data object BASIC : TaskType(StringRes.task_type_basic, 4)

    companion object {
        // All subclasses, instantiated (or their object instance on failure), keyed by name in sort order
        @JvmStatic
        private val map: Map<String, TaskType> by lazy {
            // associateBy keeps insertion order, so values come out as DAILY, WEEKLY, MONTHLY,
            // LIMITED_TIME, BASIC (sort 0 to 4).
            TaskType::class.sealedSubclasses
                .filter { it.isSubclassOf(TaskType::class) }
                .map { kClass ->
                    runCatching { kClass.createInstance() as TaskType }
                        .getOrElse { kClass.objectInstance as TaskType }
                }.sortedBy { it.sort }.associateBy { it.name }
        }

        /**
         * A null argument becomes the string "null", which matches none of these subclass names,
         * so the result is null.
         */
        @JvmStatic
        fun valueOf(value: String?): TaskType? = map[value.toString()]

        @JvmStatic
        fun values(): Array<TaskType> = map.values.toTypedArray()

    }
}
