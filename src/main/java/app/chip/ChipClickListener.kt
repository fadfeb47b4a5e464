package app.chip

/** A listener handed the item picked (feedback.FeedbackDetailListener takes a feedback thread's row). */
interface ChipClickListener {
    fun accept(t: Any?)
}
