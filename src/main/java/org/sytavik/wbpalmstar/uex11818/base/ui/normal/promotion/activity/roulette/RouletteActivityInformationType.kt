package org.sytavik.wbpalmstar.uex11818.base.ui.normal.promotion.activity.roulette

/** The tabs of the roulette detail's information list: winners, the user's rewards, award records. */
enum class RouletteActivityInformationType { ACTIVITY_INFORMATION, REWARD, AWARD_RECORD }
