package org.sytavik.wbpalmstar.uex11818.base.data.service

/** One entry key of ChatStepManager's transition map: an event arriving in a state. */
data class StateTransition(val state: ChatState, val event: ChatEvent)
