package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

/** Posted when a max-reward (risk control) notice is queued, so the showing activity shows it. */
class GameplayMaxRewardNoticeEvent
