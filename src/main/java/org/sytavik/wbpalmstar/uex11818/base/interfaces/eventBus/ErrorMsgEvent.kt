package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ErrorOutput

/** Posted for a server error the showing activity must handle (a 401 ends the session). */
class ErrorMsgEvent {
    lateinit var error: ErrorOutput
}
