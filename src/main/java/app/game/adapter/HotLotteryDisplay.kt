package app.game.adapter

/**
 * How the home "hot" tab's lottery row shows its draws: every open game's last draw, with its
 * numbers.
 */
val lotteryDisplayConfig = GameListAdapter.DisplayConfig(maxCount = 0, showNumbers = true)
