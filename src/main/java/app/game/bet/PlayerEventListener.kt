/*
 * Relays player events to the fragment's soundPlayer by copying volume, mute, loop and speed
 * changes onto it, while progress updates go to PlaybackHelper. When the fragment has no
 * soundPlayer, those setting changes are dropped.
 */
package app.game.bet

import rs.PlayerEvents
import us.PlaybackHelper

/**
 * PlayerEvents.Listener 的回调处理器
 */
private class PlayerEventListener(
    private val fragment: FunnyGameBetBaseFragment
) : PlayerEvents.Listener {

    override fun onVolumeChanged(volume: Float) {
        with(fragment) {
            soundPlayer?.setVolume(volume)
        }
    }

    override fun onProgressChanged(currentPosition: Float, duration: Float, isPlaying: Boolean, isPaused: Boolean) {
        // Progress is forwarded whether or not a soundPlayer exists.
        PlaybackHelper.updateProgress(currentPosition, duration, isPlaying, isPaused)
    }

    override fun onMuteChanged(mute: Boolean) {
        with(fragment) {
            soundPlayer?.setMuted(mute)
        }
    }

    override fun onLoopChanged(isLoop: Boolean) {
        with(fragment) {
            soundPlayer?.setLooping(isLoop)
        }
    }

    override fun onSpeedChanged(speed: Float) {
        with(fragment) {
            soundPlayer?.setSpeed(speed)
        }
    }
}
