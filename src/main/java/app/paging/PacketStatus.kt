package app.paging

/** Where a paged list stands after its first page (the lists that show a "no data" view when empty). */
sealed class PacketStatus {
    object Loading : PacketStatus()
    /** Loaded, and there is nothing. */
    object Empty : PacketStatus()
    /** Loaded, with rows. */
    object NotEmpty : PacketStatus()
    class Error(val error: Throwable) : PacketStatus()
}

/** A paged list's load state as the screens read it. */
class PacketLoadState(val status: PacketStatus)
