/*
 * Wraps the Activity Result permission API. A request function registers a
 * RequestMultiplePermissions launcher and returns a trigger lambda. When called, the trigger
 * checks current grants: if all are held, it reports them as Granted; otherwise it records the
 * rationale flags and launches the system dialog. The result callback maps each permission to a
 * PermissionState and compares rationale flags from before and after the request to tell Denied
 * from DeniedManyTimes. Registration happens when the request function runs, so it has to run
 * while registerForActivityResult is still allowed; the trigger can be called any time later.
 */
package app.coroutine

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResultCallback
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment

/**
 * Storage permissions for the running SDK: media images from 33 on, and read and write external
 * storage below that. The blank filter drops any empty entry.
 */
@Suppress("DEPRECATION")
val permissions = (if (Build.VERSION.SDK_INT >= 33) {
    arrayOf(Manifest.permission.READ_MEDIA_IMAGES)
} else {
    arrayOf(
        Manifest.permission.READ_EXTERNAL_STORAGE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    )
}).filter { it.isNotBlank() }.toTypedArray()
/**
 * Checks each permission against this context. If none is denied, it calls onPermissionsGranted
 * with every permission as Granted and skips onRequestPermissions; otherwise it calls only
 * onRequestPermissions. An empty array counts as all granted.
 */
fun Context.checkPermissions(
    permissions: Array<String>,
    onPermissionsGranted: (List<PermissionState>) -> Unit,
    onRequestPermissions: () -> Unit
) {
    val grantResults = permissions.map { permission ->
        ContextCompat.checkSelfPermission(this, permission)
    }

    if (PackageManager.PERMISSION_DENIED !in grantResults) {
        onPermissionsGranted( //Return Granted for all permissions
            permissions.map { permission ->
                PermissionState.Granted(permission)
            }
        )
    } else {
        onRequestPermissions()
    }
}

/**
 * Intent for this app's details screen in system settings. NO_HISTORY and EXCLUDE_FROM_RECENTS
 * keep that screen out of the back stack and the recents list.
 */
fun Context.appSettingsIntent() = Intent(
    Settings.ACTION_APPLICATION_DETAILS_SETTINGS
).apply {
    data = Uri.fromParts("package", packageName, null)
    addCategory(Intent.CATEGORY_DEFAULT)
    addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY)
    addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS)
}

/**
 * Builds the callback for the multi-permission result map. If no value is false, every requested
 * permission is reported as Granted. Otherwise each permission is classified in array order, so an
 * index lines up with both rationale lists.
 */
fun permissionResultCallback(
    permissions: Array<String>,
    onRationaleListBlock: () -> List<Boolean>?,
    onPermissionsGranted: (List<PermissionState>) -> Unit,
    shouldShowRationale: (permission: String) -> Boolean
) = ActivityResultCallback<Map<String, Boolean>> { result ->
    if (result.containsValue(false)) {
        // Rationale flags read after the dialog closed.
        val isRationaleBeforeRequest =
            permissions.map { permission -> shouldShowRationale(permission) }
        val permissionStates = permissions.mapIndexed { index, permission ->
            when {
                // A permission missing from the result map reads as null rather than true, so it
                // falls through to the rationale checks. For example, a flag that is false before
                // and after the request gives DeniedManyTimes.
                result[permission] == true -> PermissionState.Granted(permission)
                // Denied while a rationale can still be shown, otherwise DeniedManyTimes
                onRationaleListBlock()
                    ?.getOrNull(index) == true || isRationaleBeforeRequest[index] -> PermissionState.Denied(
                    permission
                )

                else -> PermissionState.DeniedManyTimes(permission)
            }
        }
        onPermissionsGranted(permissionStates)
    } else {
        onPermissionsGranted(permissions.map { permission ->
            PermissionState.Granted(permission)
        })
    }
}

/**
 * Registers the launcher with the fragment's rationale check. The caller must keep the returned
 * launcher in order to launch it.
 */
fun Fragment.registerFragmentPermissions(
    permissions: Array<String>,
    onRationaleListBlock: () -> List<Boolean>?,
    onPermissionsGranted: (List<PermissionState>) -> Unit,
) = registerForActivityResult(
    ActivityResultContracts.RequestMultiplePermissions(),
    permissionResultCallback(
        permissions = permissions,
        onRationaleListBlock = onRationaleListBlock,
        onPermissionsGranted = onPermissionsGranted,
        shouldShowRationale = { permission -> shouldShowRequestPermissionRationale(permission) }
    )
)

/**
 * Activity counterpart that reads the rationale through ActivityCompat.
 */
fun ComponentActivity.registerActivityPermissions(
    permissions: Array<String>,
    onRationaleListBlock: () -> List<Boolean>?,
    onPermissionsGranted: (List<PermissionState>) -> Unit
) = registerForActivityResult(
    ActivityResultContracts.RequestMultiplePermissions(),
    permissionResultCallback(
        permissions = permissions,
        onRationaleListBlock = onRationaleListBlock,
        onPermissionsGranted = onPermissionsGranted,
        shouldShowRationale = { permission -> ActivityCompat.shouldShowRequestPermissionRationale(this, permission) }
    )
)

fun Context.openAppSettings() {
    startActivity(appSettingsIntent())
}

/**
 * Registers at once and returns a trigger lambda. rationaleStates is shared between the trigger,
 * which writes it before each launch, and the result callback, which reads it through
 * onRationaleListBlock.
 */
fun Fragment.requestFragmentPermissions(
    permissions: Array<String>,
    onPermissionsGranted: (List<PermissionState>) -> Unit,
): () -> Unit {

    // Stays null until the first launch; the callback's null-safe getOrNull then treats it as no
    // rationale.
    var rationaleStates: List<Boolean>? = null

    val launcher = registerFragmentPermissions(
        permissions = permissions,
        onRationaleListBlock = { rationaleStates },
        onPermissionsGranted = onPermissionsGranted
    )

    // Each call checks grants again, so a fully granted set never opens the dialog.
    return {
        requireContext().checkPermissions(
            permissions = permissions,
            onPermissionsGranted = onPermissionsGranted,
            onRequestPermissions = {
                rationaleStates = permissions.map { permission ->
                    // Rationale state before the request, compared in the result
                    // callback to tell Denied from DeniedManyTimes.
                    shouldShowRequestPermissionRationale(permission)
                }
                launcher.launch(permissions)
            }
        )
    }
}

/**
 * Same flow as the fragment version, with the activity as both context and rationale source.
 */
fun ComponentActivity.requestActivityPermissions(
    permissions: Array<String>,
    onPermissionsGranted: (List<PermissionState>) -> Unit
): () -> Unit {
    var rationaleStates: List<Boolean>? = null

    val launcher = registerActivityPermissions(
        permissions = permissions,
        onRationaleListBlock = { rationaleStates },
        onPermissionsGranted = onPermissionsGranted
    )

    return {
        checkPermissions(
            permissions = permissions,
            onPermissionsGranted = onPermissionsGranted,
            onRequestPermissions = {
                rationaleStates = permissions.map { permission ->
                    ActivityCompat.shouldShowRequestPermissionRationale(this, permission)
                }
                launcher.launch(permissions)
            }
        )
    }
}
