// Joins androidx.media3.exoplayer.trackselection.DefaultTrackSelector (media3 1.8.0) under its
// obfuscated name: F = buildUponParameters (its builder's k0 = setMaxVideoSize), i0 = setParameters.
package t3

import android.content.Context
import androidx.media3.exoplayer.trackselection.DefaultTrackSelector

class n_2(context: Context) : DefaultTrackSelector(context) {
    fun F() = Params(buildUponParameters())
    fun i0(parameters: Params) = setParameters(parameters.builder)

    class Params(val builder: DefaultTrackSelector.Parameters.Builder) {
        fun k0(maxWidth: Int, maxHeight: Int) = apply { builder.setMaxVideoSize(maxWidth, maxHeight) }
    }
}
