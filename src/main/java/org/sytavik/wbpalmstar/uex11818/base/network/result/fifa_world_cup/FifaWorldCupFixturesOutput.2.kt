package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

// Drops null entries and orders by start time; matches without a start time come last.
fun List<UpcomingMatch?>?.toSortedMatches(): List<UpcomingMatch> =
    this?.filterNotNull()?.sortedBy { it.startTime ?: Long.MAX_VALUE } ?: emptyList()
