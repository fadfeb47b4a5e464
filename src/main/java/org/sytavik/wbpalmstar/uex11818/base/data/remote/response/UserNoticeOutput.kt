/*
 * Holds a list response of user notices: a total count plus rows of Data entries, with Moshi asked
 * to build adapters for both classes. Every JSON-backed field is nullable, so a missing key leaves
 * it null.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class UserNoticeOutput : BaseOutput() {

    var total // 总数量
            : Int? = null
    var rows: List<Data>? = null // 列表

    /**
     * Data implements Serializable, so a single notice can be passed around through Java
     * serialization.
     */
    @JsonClass(generateAdapter = true)
    class Data : Serializable {
        var addDate // 通知日期时间戳
                : Long? = null
        var content // 通知内容
                : String? = null
        var id // 通知id
                : Long? = null
        var isRead // 是否已读
                : Int? = null
        var msgShowType
                : Int? = null
        var noticeTag // 通知标记
                : String? = null
        var noticeType // 通知类型
                : Int? = null
        var operatorName
                : String? = null
        var platformId // 系统标识
                : Int? = null
        var title // 通知标题
                : String? = null
        var userId // userId
                : Int? = null
        var userName // 用户的名称
                : String? = null

        /**
         * Being transient keeps this flag out of Java serialization and out of Moshi's JSON
         * mapping, so a decoded notice always starts unselected.
         */
        @Transient
        var isSelected = false //是否选中记录
    }
}
