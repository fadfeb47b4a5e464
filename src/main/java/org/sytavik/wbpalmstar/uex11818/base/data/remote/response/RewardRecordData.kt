/*
 * Holds one reward record whose parsed fields are all nullable strings.
 */
package org.sytavik.wbpalmstar.uex11818.base.data.remote.response

import com.squareup.moshi.JsonClass
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.contentIdCreator

@JsonClass(generateAdapter = true)
data class RewardRecordData(
    val firmCode: String?,
    val firmType: String?,
    val gameCode: String?,
    val gameCategory: String?,
    val chineseName: String?,
    val englishName: String?,
    val imageName: String?,
    val h5ImageName: String?,
    val userName: String?,
    val money: String?,
){
    /**
     * contentId does not come from JSON. It is drawn from contentIdCreator the first time it is
     * read, so its value depends on access order, and Transient keeps the delegate out of
     * serialization.
     */
    @delegate:Transient
    val contentId: Long by lazy {
        contentIdCreator.incrementAndGet()
    }
}
