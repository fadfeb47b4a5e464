/*
 * Event carrying one Type value: AVATAR, NICKNAME or ALL.
 */
package org.sytavik.wbpalmstar.uex11818.base.interfaces.eventBus

class UpdateProfileEvent(val type: UpdateProfileEvent.Type) {

    enum class Type {
        AVATAR, NICKNAME, ALL
    }
}
