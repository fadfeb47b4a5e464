package app.fingerprint

import android.annotation.SuppressLint
import android.content.Context
import android.os.Build
import android.provider.Settings
import java.security.MessageDigest

/**
 * The device fingerprint the requests carry (x-device-id): a SHA-256 of what identifies this
 * device and install (the Android id and the hardware and build names), the same on every launch.
 * [Mode] names the set of signals; V_6 is the one the app uses.
 */
class FingerprintHelper(private val context: Context) {

    enum class Mode { V_6 }

    @SuppressLint("HardwareIds")
    fun verify(mode: Mode, onResult: (String) -> Unit) {
        val androidId = Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID).orEmpty()
        val signals = listOf(
            mode.name, androidId, Build.MANUFACTURER, Build.MODEL, Build.BRAND, Build.DEVICE,
            Build.HARDWARE, Build.BOARD, Build.VERSION.SDK_INT.toString()
        ).joinToString("|")
        val digest = MessageDigest.getInstance("SHA-256").digest(signals.toByteArray())
        onResult(digest.joinToString("") { "%02x".format(it) })
    }
}
