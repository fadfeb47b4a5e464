package org.sytavik.wbpalmstar.uex11818.base.ui.normal.agent.entity

/** A game that earns commission: its category code, its maker's shown name, and for a lottery its game id. */
class CommissionGameProductEntity(
    val cateCode: String? = null,
    val firmShowName: String? = null,
    val lottoGameId: String? = null,
)
