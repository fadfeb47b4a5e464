// Part of the stand-in for the app's platform server (see StubServer.kt): the mission promotions the
// start-up chain's mission pop-up offers (/api/front/quest/promotionPopups, and its guest form): the
// quests of RoutesQuest whose reward the user has not claimed yet, in the QuestInfoDetailData shape.
package server

object RoutesMissions {
    private fun popups(s: State, u: Account?): Map<String, Any?> =
        linkedMapOf("quests" to RoutesQuest.quests().map { RoutesQuest.view(s, u, it) }.filter { it["deliverStatus"] != 3L })

    fun install(r: Router, s: State) {
        r.any("/api/front/quest/promotionPopups") { c -> ok(popups(s, c.user)) }
        r.any("/api/front/quest/guest/promotionPopups") { _ -> ok(popups(s, null)) }
    }
}
