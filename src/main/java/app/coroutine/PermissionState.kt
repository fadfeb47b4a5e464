/*
 * Outcome per permission: granted, denied while a rationale can still be shown, or denied with no
 * rationale left.
 */
package app.coroutine

sealed class PermissionState(open val permission: String) {
    data class Granted(override val permission: String) : PermissionState(permission)
    data class DeniedManyTimes(override val permission: String) : PermissionState(permission)
    data class Denied(override val permission: String) : PermissionState(permission)
}
