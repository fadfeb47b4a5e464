/*
 * Empty class, used as the element type of Data.opengames.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam

class OpenGame {
}
