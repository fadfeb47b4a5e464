/*
 * Maps each chat-room message kind to its numeric chatType, numbered 1 to 21 in declaration order,
 * so each constant's type is its ordinal plus one.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity

/** The chatType of a chat-room message. */
enum class ChatMessageType(val type: Int) {
    TEXT_IMAGE_VOICE(1),
    USER_ENTER_CHAT(2),
    USER_LEAVE_CHAT(3),
    SPEAKING_BANNED(4),
    CANCEL_SPEAKING_BANNED(5),
    RED_PACKET_SYSTEM(6),
    RED_PACKET_RESULT(7),
    CHAT_TIME(8),
    CANCEL_SYSTEM_MSG(9),
    SYSTEM_PRIVATE_MSG(10),
    BET_FOLLOWED(11),
    BET_FOLLOWED_RESULT(12),
    CLOSE_CHAT(13),
    PLAN_MSG(14),
    PLAN_MSG_CN(15),
    PLAN_ADMIN_MSG(16),
    BET_RECORD(17),
    WIN_INFO(18),
    UPDATE_ROLE(19),
    ROBOT_BET(20),
    RED_PACKET_RESULT_SINGLE(21),
}
