/*
 * Defines a closed set of message categories, each a singleton that pairs a string resource id for
 * its label with a code string. The companion's all() builds a new list of all nine on every call,
 * in its own order rather than declaration order, with AllMessageType last.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import app.constants.StringRes

sealed class MessageType(val resId: Int, val code:String) {

    companion object {
        /**
         * Callers see this order and not the declaration order, so reordering entries here changes
         * what lists built from it show.
         */
        fun all(): List<MessageType> {
            return listOf(
                SystemMessageType,
                InteractionMessageType,
                ServiceMessageType,
                NoticeMessageType,
                CommunityMessageType,
                OrderMessageType,
                PromotionMessageType,
                ActivityMessageType,
                AllMessageType
            )
        }
    }

    object SystemMessageType : MessageType(StringRes.systemMessage,"M0001")
    object InteractionMessageType : MessageType(StringRes.interactionMessage,"M0002")
    object ServiceMessageType : MessageType(StringRes.serviceMessage,"M0003")
    object PromotionMessageType : MessageType(StringRes.promotionMessage,"M0004")
    object NoticeMessageType : MessageType(StringRes.noticeMessage,"M0005")
    object OrderMessageType : MessageType(StringRes.orderMessage,"M0006")
    object CommunityMessageType : MessageType(StringRes.communityMessage,"M0007")
    object ActivityMessageType : MessageType(StringRes.activityMessage,"B0030")
    object AllMessageType : MessageType(StringRes.allMessage,"")
}
