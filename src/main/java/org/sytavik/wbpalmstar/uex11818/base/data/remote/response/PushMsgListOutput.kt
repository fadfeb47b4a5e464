/*
 * Holds one decoded page of push messages, a total and a rows list of Data records. Every field is
 * nullable and starts as null, so a key missing from the JSON stays null. The adapter also fills
 * the inherited success, msg and code.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class PushMsgListOutput: BaseOutput(){
    var total: Int? = null
    var rows:List<Data>? = null

    @JsonClass(generateAdapter = true)
    class Data: Serializable{
        var id: Long? = null
        /**
         * 推送消息的内容
         */
        var message: String? = null

        var type: Int? = null
        /**
         * 消息类型
         */
        var msgType: Int? = null

        var addTime: Long? = null
        /**
         * 推送消息的标题
         */
        var title: String? = null
        var updateTime: Long? = null
        var rechLevels: String? = null
        var sort: String? = null
        var platformId: Long? = null

        var read: Boolean? = null
    }
}
