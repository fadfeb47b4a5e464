package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus.chat

/** The user was muted (true) or unmuted (false); chatUserId is the user the notice names. */
class ChatPrivateBannedEvent(val isBanned: Boolean, val chatUserId: Long?)
