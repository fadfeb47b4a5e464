package app.worldcup.ui

/** A group's header row in the World Cup standings (StandingAdapter): the group's name. */
data class StandingHeaderItem(val title: String)
