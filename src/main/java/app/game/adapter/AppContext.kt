package app.game.adapter

/** The list adapter that ListLoadLambda loads a list into is the home menus' GameListAdapter. */
typealias AppContext = GameListAdapter
