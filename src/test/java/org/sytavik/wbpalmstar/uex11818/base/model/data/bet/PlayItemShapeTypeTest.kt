/*
 * Checks that PlayItemShapeType's companion Adapter, once added to Moshi, reads a lower-case name
 * as its value and turns an unknown name into RECTANGLE.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.bet

import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class PlayItemShapeTypeTest {

    @Test
    fun shapeIsReadWhateverItsCaseAndUnknownOnesAreRectangles() {
        val adapter = Moshi.Builder().add(PlayItemShapeType.Companion.Adapter()).build()
            .adapter(PlayItemShapeType::class.java)
        assertEquals(PlayItemShapeType.RECTANGLE_COLOR, adapter.fromJson("\"rectangle_color\""))
        assertEquals(PlayItemShapeType.RECTANGLE, adapter.fromJson("\"circle\""))
    }
}
