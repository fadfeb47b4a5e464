package listener

/** A row's follow button: follow or stop following the user [userFk] shown at [position]. */
interface OnFollowListener {
    fun followCallback(userFk: String, position: Int)

    fun cancelFollowCallback(userFk: String, position: Int)
}
