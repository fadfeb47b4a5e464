/*
 * Checks two records kept in preferences: the mission popup's last dismissal time through
 * SPPopUpMessage, and the host list through HostManager. Each is read back by a new instance, or
 * after AppGlobals.context is set again.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.manager

import org.robolectric.RuntimeEnvironment
import android.content.Context
import app.core.AppGlobals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.Calendar

@RunWith(RobolectricTestRunner::class)
class PopupAndHostMemoryTest {

    private lateinit var context: Context

    @Before
    fun setUp() {
        context = RuntimeEnvironment.getApplication()
        AppGlobals.context = context
    }

    @Test
    fun missionPopupDismissedTodayStaysHiddenUntilTheNextDay() {
        // Fixed at noon local time, so +6 h lands at 18:00 the same day and counts as today. +13 h
        // lands at 01:00 the next day and does not.
        val noon = Calendar.getInstance().apply { set(2024, Calendar.MARCH, 5, 12, 0, 0) }.timeInMillis
        SPPopUpMessage(context).setMissionLastTime(noon)

        // A later instance (as after a restart) reads the same record.
        assertTrue(SPPopUpMessage(context).isToday(noon + 6 * 3_600_000L))
        assertFalse(SPPopUpMessage(context).isToday(noon + 13 * 3_600_000L))
    }

    @Test
    fun chosenHostIsKeptForTheNextStart() {
        // The host list is stored as JSON array text and must be read back unchanged.
        HostManager.saveHostUrl("""["https://a.example"]""")
        AppGlobals.context = RuntimeEnvironment.getApplication()

        assertEquals("""["https://a.example"]""", HostManager.loadHostUrl())
    }
}
