package app.discover

/** A badge count as the discover page's badges receive it: a count that has arrived. */
sealed class MessageResult {
    class Successful(val badge: MessageBadge) : MessageResult()
}

/** The number a badge shows. */
class MessageBadge(val count: Int)
