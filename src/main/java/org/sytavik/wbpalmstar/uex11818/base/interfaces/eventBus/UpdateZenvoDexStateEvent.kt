package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ZenvoDexOutput

/**
 * A third-party game firm whose maintenance state (sysOpen) the timeline changed; [gameFirm] is
 * the firm as the game config holds it, already carrying the new state.
 */
class UpdateZenvoDexStateEvent(val gameFirm: ZenvoDexOutput.GameFirm)
