package app.skin

/**
 * Which bet page a funny game opens with: the funny page (NavRoutes.gameFunnyBetFragment) when
 * enabled, the legacy one (NavRoutes.gameFunnyABetFragment) otherwise. A white-label build that
 * has only the legacy page turns it off at start.
 */
object ThemeConfig {

    var funnyEnabled: Boolean = true

    fun isFunnyEnabled(): Boolean = funnyEnabled
}
