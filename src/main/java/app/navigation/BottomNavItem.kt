package app.navigation

/** The name BottomNavigationBarManager uses for one entry of the bottom bar. */
typealias BottomNavItem = BottomNavItemView
