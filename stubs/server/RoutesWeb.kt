// Part of the stand-in for the app's platform server (see StubServer.kt): the web pages the app
// shows in its in-app browser (CustomWebActivity) or hands to the system browser: the sponsor and
// customer-service addresses of the config, the agent-sponsor page of the home menu, and the H5
// pages of the static host (game rules, recommended activities), each a small HTML page.
package server

import okhttp3.mockwebserver.MockResponse

object RoutesWeb {
    private fun page(title: String, body: String) =
        Reply(200, null, MockResponse().setHeader("Content-Type", "text/html;charset=UTF-8")
            .setBody("<html><head><title>$title</title></head><body><h1>$title</h1><p>$body</p></body></html>"))

    fun install(r: Router, s: State) {
        r.get("/sponsor") { _ -> page("Sponsor", "${s.platformName} and its sponsors.") }
        r.get("/service") { c -> page("Customer service", "Online customer service of ${s.platformName}${c.str("name")?.let { " for $it" } ?: ""}.") }
        r.get("/home/agent-sponsor.html") { _ -> page("Agent sponsor", "Become an agent of ${s.platformName}.") }
        // Game rules: mobile.html?gameId=..&locale=..#/game/rule (the fragment stays with the browser).
        r.get("/mobile.html") { c -> page("Game rules", "Rules of game ${c.str("gameId") ?: ""} (${c.str("locale") ?: ""}).") }
        r.get("/home/mobile.html") { c -> page("Game rules", "Rules of game ${c.str("gameId") ?: ""} (${c.str("locale") ?: ""}).") }
        r.get("/activity/mobile.html") { _ -> page("Promotion", "A recommended activity of ${s.platformName}.") }
    }
}
