// Joins PictureSelector's com.luck.picture.lib.entity.LocalMedia under its obfuscated name: the
// chosen media with f = getAvailablePath, X = isCut, m = getCutPath, W = isCompressed,
// i = getCompressPath, Q = getRealPath.
package df

import com.luck.picture.lib.entity.LocalMedia

class a_2(val media: LocalMedia) {
    fun f(): String? = media.availablePath
    fun X(): Boolean = media.isCut
    fun m(): String? = media.cutPath
    fun W(): Boolean = media.isCompressed
    fun i(): String? = media.compressPath
    fun Q(): String? = media.realPath
}
