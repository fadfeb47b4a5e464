/*
 * request stores the permissions, and subscribe checks them all. If every one is already held, or
 * the list is empty (all() on an empty array is true), it answers true at once. Otherwise it adds
 * a RequestFragment with the list and callback set beforehand; its onCreate asks the user. That
 * fragment's result callback answers once, drops the callback and removes the fragment.
 */
package permission

import android.content.pm.PackageManager
import android.os.Bundle
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/**
 * Asks the user for runtime permissions: `PermissionBuilder(activity).request(perm...).subscribe { allGranted -> }`.
 * Permissions already held answer at once; otherwise a view-less fragment asks and answers with the user's choice.
 */
class PermissionBuilder(private val activity: FragmentActivity) {
    private var permissions: Array<out String> = emptyArray()

    /**
     * Replaces any earlier list rather than adding to it.
     */
    fun request(vararg permissions: String): PermissionBuilder = apply { this.permissions = permissions }

    fun subscribe(onResult: (Boolean) -> Unit) {
        if (permissions.all { ContextCompat.checkSelfPermission(activity, it) == PackageManager.PERMISSION_GRANTED }) {
            onResult(true)
            return
        }
        val fragment = RequestFragment()
        fragment.permissions = permissions
        fragment.onResult = onResult
        // commitNow adds the fragment synchronously, so its onCreate and the system request run
        // without waiting for a later frame.
        activity.supportFragmentManager.beginTransaction().add(fragment, TAG).commitNowAllowingStateLoss()
    }

    /** Asks once when created, answers, then removes itself. */
    class RequestFragment : Fragment() {
        var permissions: Array<out String> = emptyArray()
        var onResult: ((Boolean) -> Unit)? = null

        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)
            @Suppress("DEPRECATION")
            requestPermissions(arrayOf(*permissions), REQUEST_CODE)
        }

        @Deprecated("Deprecated in Java")
        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
            // Answers to other request codes belong to someone else and are ignored.
            if (requestCode != REQUEST_CODE) return
            // An empty result, as when the request is interrupted, counts as denied.
            onResult?.invoke(grantResults.isNotEmpty() && grantResults.all { it == PackageManager.PERMISSION_GRANTED })
            // Cleared so the callback fires at most once.
            onResult = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }

    private companion object {
        const val TAG = "PermissionBuilder"
        const val REQUEST_CODE = 0x5A
    }
}
