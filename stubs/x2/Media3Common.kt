// Joins androidx.media3.common (media3 1.8.0) under its obfuscated names: v_2 = MediaItem, its
// Builder v_2.c_2 (g setUri, b setLiveConfiguration, a build) and LiveConfiguration.Builder
// v_2.g_2.a_2 (k setTargetOffsetMs, f build); b0_2 = Player, with b0_2.d_2 = Player.Listener
// (N onPlaybackStateChanged, i0 onPlayerError), which hands the library's calls on to those names.
package x2

import androidx.media3.common.MediaItem
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player

class v_2 private constructor() {
    class c_2 {
        private val builder = MediaItem.Builder()
        fun g(uri: String?) = apply { builder.setUri(uri) }
        fun b(liveConfiguration: MediaItem.LiveConfiguration) = apply { builder.setLiveConfiguration(liveConfiguration) }
        fun a(): MediaItem = builder.build()
    }

    class g_2 private constructor() {
        class a_2 {
            private val builder = MediaItem.LiveConfiguration.Builder()
            fun k(targetOffsetMs: Long) = apply { builder.setTargetOffsetMs(targetOffsetMs) }
            fun f(): MediaItem.LiveConfiguration = builder.build()
        }
    }
}

interface b0_2 {
    interface d_2 : Player.Listener {
        fun N(playbackState: Int) {}
        fun i0(error: PlaybackException) {}
        override fun onPlaybackStateChanged(playbackState: Int) = N(playbackState)
        override fun onPlayerError(error: PlaybackException) = i0(error)
    }
}
