/*
 * Defines a single floating kind whose integer code is read through type.
 */
package org.sytavik.wbpalmstar.uex11818.base.utils

enum class FloatingType(val type: Int){
    FLOATING_JACKPOT(0x0000)
}
