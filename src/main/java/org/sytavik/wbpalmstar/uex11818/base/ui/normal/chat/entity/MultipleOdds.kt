package org.sytavik.wbpalmstar.uex11818.base.ui.normal.chat.entity

/** One of the several odds a chat bet can carry; Gson reads their lists with app/betting's MultipleOddsTypeToken A to D. */
class MultipleOdds
