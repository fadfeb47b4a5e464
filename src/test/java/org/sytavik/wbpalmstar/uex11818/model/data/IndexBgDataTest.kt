/*
 * Reads IndexBgData with a plain Moshi and checks how gradientAngle is chosen. It can come from an
 * angle, from a direction name, or from an explicit gradientAngle key that wins over the
 * direction, and it is TOP_BOTTOM when none is given.
 */
package org.sytavik.wbpalmstar.uex11818.model.data

import android.graphics.drawable.GradientDrawable
import com.squareup.moshi.Moshi
import org.junit.Assert.assertEquals
import org.junit.Test

class IndexBgDataTest {

    private val adapter = Moshi.Builder().build().adapter(IndexBgData::class.java)

    @Test
    fun gradientFollowsTheDirectionUnlessTheJsonNamesIt() {
        // An angle of "90" maps to BOTTOM_TOP.
        val byAngle = adapter.fromJson("""{"solid_color_gradient":["#000000","#ffffff"],"solid_color_gradient_direction":"90"}""")!!
        assertEquals(GradientDrawable.Orientation.BOTTOM_TOP, byAngle.gradientAngle)

        val byName = adapter.fromJson("""{"solid_color_gradient_direction":"left_right"}""")!!
        assertEquals(GradientDrawable.Orientation.LEFT_RIGHT, byName.gradientAngle)

        // When both keys are present, the explicit gradientAngle wins over the angle.
        val given = adapter.fromJson("""{"solid_color_gradient_direction":"90","gradientAngle":"TL_BR"}""")!!
        assertEquals(GradientDrawable.Orientation.TL_BR, given.gradientAngle)

        // An empty object falls back to TOP_BOTTOM.
        assertEquals(GradientDrawable.Orientation.TOP_BOTTOM, adapter.fromJson("{}")!!.gradientAngle)
    }
}
