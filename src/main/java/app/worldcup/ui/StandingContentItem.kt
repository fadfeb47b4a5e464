/*
 * Pairs a standing with the rank it is shown at.
 */
package app.worldcup.ui

import unnamed.Standing

data class StandingContentItem(
    val standing: Standing, val rank: Int
)
