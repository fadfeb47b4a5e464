package callback

import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayCateData
import org.sytavik.wbpalmstar.uex11818.model.data.LiveGamePlayData

/** A tap on a live (mega) game's play: the category's row, the category and the play. */
fun interface MegaClickListener {
    fun invoke(categoryId: Int, cate: LiveGamePlayCateData?, play: LiveGamePlayData?)
}
