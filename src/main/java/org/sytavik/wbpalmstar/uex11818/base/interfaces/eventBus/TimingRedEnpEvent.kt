/*
 * Event carrying a single Type, whose only value is TIMING.
 */
package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

class TimingRedEnpEvent(val type: TimingRedEnpEvent.Type) {

    enum class Type {
        TIMING
    }
}
