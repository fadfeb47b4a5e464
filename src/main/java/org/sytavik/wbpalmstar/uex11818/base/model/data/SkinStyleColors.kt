package org.sytavik.wbpalmstar.uex11818.base.model.data

/** The registered skin styles, by ascending sort (see getSkinStyleColors). */
val skinStyleColors: List<SkinStyle>
    get() = getSkinStyleColors()

/** Switches to the skin of this name (see changeSkin) and gives the style now in force. */
fun String.changeSkin(isUserChangeSkin: Boolean): SkinStyle =
    getSkinStyleFromName(changeSkin(this, isUserChangeSkin)) ?: SkinStyle.Companion.Blue()
