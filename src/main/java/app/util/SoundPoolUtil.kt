/*
 * Plays short sounds through one lazily created SoundPool, limited to a single stream with alarm
 * usage. Loading a sound registers a listener that plays each sample as soon as it loads
 * successfully, so loadSound both loads and plays. Playback is skipped while disabled.
 */
package app.util

import android.content.Context
import android.media.AudioAttributes
import android.media.SoundPool
import android.util.Log

object SoundPoolUtil {
    private var enabled = true

    private val soundPool: SoundPool by lazy {
        createSoundPool()
    }

    private fun createSoundPool(): SoundPool {
        val audioAttributes =
            AudioAttributes
                .Builder()
                .setUsage(AudioAttributes.USAGE_ALARM)
                .build()
        val soundPool =
            SoundPool
                .Builder()
                .setMaxStreams(1)
                .setAudioAttributes(audioAttributes)
                .build()
        return soundPool
    }

    fun loadSound(
        context: Context,
        resId: Int,
        priority: Int,
    ): Int {
        // The listener is replaced on every call. Because it plays by the callback's sampleId,
        // each load still plays its own sample.
        soundPool.setOnLoadCompleteListener(
            object : SoundPool.OnLoadCompleteListener {
                override fun onLoadComplete(
                    soundPool: SoundPool?,
                    sampleId: Int,
                    status: Int,
                ) {
                    Log.d("SoundPoolUtil", "loaded: $sampleId status: $status")
                    // SoundPool reports a status of 0 for a successful load.
                    if (status == 0) playSound(sampleId)
                }
            },
        )
        return soundPool.load(context, resId, priority)
    }

    fun playSound(soundId: Int) {
        Log.d("SoundPoolUtil", "play: isEnable: $enabled")
        if (!enabled) return
        soundPool.play(soundId, 1f, 1f, 0, 0, 1f)
    }

    fun release2() {
        Log.d("SoundPoolUtil", "release: ")
        soundPool.release()
    }

    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
    }
}
