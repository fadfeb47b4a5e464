/*
 * Plays one lottery sound effect through a single-stream SoundPool, gated by a boolean switch kept
 * in the "lottery_sound_setting" SharedPreferences file. Call loadSound before playSound and
 * release when finished; the switch defaults to off.
 */
package app.lottery

import android.content.Context
import android.content.Context.MODE_PRIVATE
import android.media.SoundPool
import androidx.core.content.edit
import app.constants.SoundRes

class LotterySoundPlayer {
    private val soundPool = SoundPool.Builder()
        .setMaxStreams(1) // 最多同时播放1个音效
        .build()
    /**
     * Stays 0 until loadSound is called with a non-null context.
     */
    private var soundId: Int = 0 // 音效ID


    // ========== 公共方法（供外部调用） ==========
    /**
     * 加载音效
     */
    fun loadSound(context: Context?) {
        if (context == null) {
            return
        }
        // SoundPool loads asynchronously, so a play issued right after this call may have no
        // effect.
        soundId = soundPool.load(context, SoundRes.lotterySound, 1)
    }

    /**
     * 播放音效（仅在音效开关打开时）
     */
    fun playSound(context: Context?) {
        // A null context makes getSoundEnabled return null, which counts as off.
        if (getSoundEnabled(context) == true) {
            soundPool.play(soundId, 50F, 50F, 0, 0, 1f)
        }
    }


    /**
     * 设置音效开关
     */
    fun setSoundEnabled(context: Context?, enabled: Boolean) {
        val prefs = context?.getSharedPreferences("lottery_sound_setting", MODE_PRIVATE)
        prefs?.edit {
            putBoolean("open_lottery_switch", enabled)
        }
    }

    /**
     * 获取音效开关状态
     */
    fun getSoundEnabled(context: Context?): Boolean? {
        val prefs = context?.getSharedPreferences("lottery_sound_setting", MODE_PRIVATE)
        // Returns false until setSoundEnabled has stored a value, and null when context is null.
        return prefs?.getBoolean("open_lottery_switch", false)
    }

    // 释放资源
    fun release() {
        soundPool.release()
    }

    companion object

}
