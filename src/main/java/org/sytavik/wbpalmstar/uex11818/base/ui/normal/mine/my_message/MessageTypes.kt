package org.sytavik.wbpalmstar.uex11818.base.ui.normal.mine.my_message

import res.R

/**
 * The kinds of user notice the message screen (MyMessageActivity) filters by: the label of its
 * type selector and the key, which is the notice's noticeType as text. ALL (no key) stands for
 * every kind. (MessageType.kt beside this file holds another version's message kinds, M000x
 * codes, which this screen does not use; it stays out of the build.)
 */
enum class MessageType(val key: String, val labelRes: Int) {
    ALL("", R.string.message_type_all),
    DEPOSIT("1", R.string.message_type_deposit),
    WITHDRAW("2", R.string.message_type_withdraw),
    REBATE("3", R.string.message_type_rebate),
    BONUS("4", R.string.message_type_bonus),
    SYSTEM("5", R.string.message_type_system),
    POINTS("6", R.string.message_type_points),
    WIN("7", R.string.message_type_win),
    VOUCHER("8", R.string.message_type_voucher);

    companion object {
        /** Every kind, ALL first. */
        fun list(): List<MessageType> = entries.toList()

        /** The kind of a notice's noticeType; null when it is none of these. */
        fun of(noticeType: Int?): MessageType? = entries.firstOrNull { it != ALL && it.key == noticeType?.toString() }
    }
}
