// Joins androidx.media3.exoplayer.DefaultRenderersFactory (media3 1.8.0) under its obfuscated name:
// k = setEnableDecoderFallback, l = setExtensionRendererMode.
package e3

import android.content.Context
import androidx.media3.exoplayer.DefaultRenderersFactory

class e_2(context: Context) : DefaultRenderersFactory(context) {
    fun k(enabled: Boolean) = apply { setEnableDecoderFallback(enabled) }
    fun l(mode: Int) = apply { setExtensionRendererMode(mode) }
}
