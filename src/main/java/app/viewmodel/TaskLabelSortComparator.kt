/*
 * Orders task labels ascending by their sort value, using compareValues on the two sort fields.
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.model.data.response.TaskLabel

//  排序
class TaskLabelSortComparator:Comparator<TaskLabel> {
    override fun compare(o1: TaskLabel, o2: TaskLabel): Int {
        return compareValues(
            o1.sort,
            o2.sort
        )
    }

}
