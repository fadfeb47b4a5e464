package app.game.bet

/**
 * The funny (chip-style) bet page, the one NavFunnyGameActivity opens when
 * ThemeConfig.isFunnyEnabled(); the application sets it as NavRoutes.gameFunnyBBetPageFragmentClass.
 */
class FunnyGameBetFragment : FunnyGameBetBaseFragment()
