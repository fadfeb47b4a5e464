/*
 * Holds nine nullable bet token fields. @Parcelize generates the Parcelable code, so instances can
 * pass through Android Bundles and Intents.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.response

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class BetTokenData(
    val id: Int?,
    val refId: String?,
    val name: String?,
    val firmType: String?,
    val firmCode: String?,
    val applicableGames: String?,
    val tableCodes: String?,
    val applicablePlays: String?,
    val enabled: Int?
) : Parcelable
