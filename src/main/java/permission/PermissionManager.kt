package permission

import android.content.Context
import android.os.Environment

/** Runs once the camera/storage permissions were granted, before the image picker opens. */
object PermissionManager {
    /** Readies the app's picture folder that the picker and its cropper write their files to. */
    fun prepare(context: Context) {
        context.getExternalFilesDir(Environment.DIRECTORY_PICTURES)?.mkdirs()
    }
}
