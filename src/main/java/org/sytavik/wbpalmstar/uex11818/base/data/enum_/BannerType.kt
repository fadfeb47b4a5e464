/*
 * Two banner kinds, either internal or shown on the home screen.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.enum_

enum class BannerType {
    INTERNAL,
    HOME
}
