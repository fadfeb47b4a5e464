/*
 * Builds a fragment that carries a status filter in its arguments bundle, offers helpers that
 * animate an arrow icon's rotation, and defines small value types for filter options and category
 * tabs. newInstance writes the chosen status into the bundle as a Parcelable, which is why the
 * sealed status objects are parcelized. FilterOption and CategoryTab compare by every field, so
 * equal contents mean equal objects in lists and hash collections.
 */
package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.bet_record

import android.os.Bundle
import android.os.Parcelable
import android.widget.ImageView
import app.binding.TaldaTorViewBinding
import app.constants.StringRes
import fragment.BaseBindingFragment
import kotlinx.parcelize.Parcelize
import org.sytavik.wbpalmstar.uex11818.base.ui.normal.home.catePage.entity.HomeFirstLevelMenuCategory

class TaldaTorFragment : BaseBindingFragment<TaldaTorViewBinding>() {
    companion object {
        /**
         * The bundle key newInstance writes the status under; any reader of the arguments must use
         * this same key.
         */
        private const val KEY_STATUS = "key_status"
        fun newInstance(
            status: TaldaTorStatus = TaldaTorStatus.AllStatus
        ): TaldaTorFragment {
            val fragment = TaldaTorFragment()
            val arguments = Bundle()
            arguments.putParcelable(KEY_STATUS, status)
            // The arguments bundle is attached before the fragment is returned, so it is already
            // present when the fragment is used.
            fragment.arguments = arguments
            return fragment
        }
    }

    fun resetArrow(imageView: ImageView) {
        // Rotation is absolute, so repeated calls settle at 0 degrees rather than accumulating;
        // this undoes rotateArrowUp's 180 degrees.
        imageView.animate().rotation(0f)
    }

    fun rotateArrowUp(imageView: ImageView) {
        imageView.animate().rotation(180f)
    }

    /**
     * Parcelable is required by putParcelable in newInstance; each object passes its Int from
     * StringRes as code.
     */
    sealed class TaldaTorStatus(
        private val code: Int
    ) : Parcelable {

        @Parcelize
        object AllStatus : TaldaTorStatus(StringRes.allStatus)

        @Parcelize
        object PendingStatus : TaldaTorStatus(StringRes.pendingStatus)
        fun getCode(): Int = code
    }
    class FilterOption(
        private val gameName: String,
        private val code: String,
        private val firmType: String,
        private val gameId: Long,//游戏id
    ) {
        fun getCode(): String {
            return code
        }

        fun getFirmType(): String {
            return firmType
        }

        fun getGameId(): Long {
            return gameId
        }

        fun getGameName(): String {
            return gameName
        }

        /**
         * Value equality over all four fields, so two separately built options with identical
         * values are equal.
         */
        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is FilterOption) return false

            if (gameName != o.gameName) return false
            if (code != o.code) return false
            if (firmType != o.firmType) return false
            if (gameId != o.gameId) return false

            return true
        }

        /**
         * Mixes the same fields that equals checks, multiplying by 31 at each step, so equal
         * options hash alike.
         */
        override fun hashCode(): Int {
            var result = gameName.hashCode()
            result = 31 * result + code.hashCode()
            result = 31 * result + firmType.hashCode()
            result = 31 * result + gameId.hashCode()
            return result
        }

        override fun toString(): String {
            return "GameEntity(gameName=$gameName, code=$code, firmType=$firmType, gameId=$gameId)"
        }
    }
    class CategoryTab(
        private val tabName: String,
        private val category: HomeFirstLevelMenuCategory?,
    ) {
        fun getCategory(): HomeFirstLevelMenuCategory? {
            return category
        }

        fun getTabName(): String {
            return tabName
        }

        override fun equals(o: Any?): Boolean {
            if (this === o) return true
            if (o !is CategoryTab) return false

            if (tabName != o.tabName) return false
            if (category != o.category) return false

            return true
        }

        override fun hashCode(): Int {
            var result = tabName.hashCode()
            // A null category adds 0, matching equals, where two null categories compare equal.
            result = 31 * result + (category?.hashCode() ?: 0)
            return result
        }

        override fun toString(): String {
            return "TabEntity(tabName=$tabName, category=$category)"
        }
    }
}
