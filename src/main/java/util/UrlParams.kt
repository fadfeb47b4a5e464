package util

import app.util.ClickTracker

/** "name=value&..." with both sides URL-encoded, in the map's order. */
fun buildUrlParams(params: Map<String, String?>): String = ClickTracker.toQueryString(params)
