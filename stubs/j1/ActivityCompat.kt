// Joins the obfuscated androidx.core.app.ActivityCompat to the library: o = requestPermissions,
// p = shouldShowRequestPermissionRationale.
package j1

import android.app.Activity

object b_2 {
    @JvmStatic fun o(activity: Activity, permissions: Array<String>, requestCode: Int) =
        androidx.core.app.ActivityCompat.requestPermissions(activity, permissions, requestCode)

    @JvmStatic fun p(activity: Activity, permission: String): Boolean =
        androidx.core.app.ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)
}
