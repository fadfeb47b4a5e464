package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.utils.TimeUtil

/**
 * The deposit time picked on the deposit form ("yyyy/MM/dd HH:mm:ss") as the millis the server
 * takes; 0 when the text is not such a time.
 */
fun formatDepositDate(selectedDate: String): Long = TimeUtil.parseDate(selectedDate, "yyyy/MM/dd HH:mm:ss")
