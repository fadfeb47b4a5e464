/*
 * Holds a product category whose equality, hash and text form all include the selection flag, so
 * the same category compares unequal once isSelected is toggled.
 */
package app.product.model

class ProductCategory(
    val name: String,
    val typeCode: Int,
    var isSelected: Boolean = false
) {
    /**
     * Equality requires name, typeCode and isSelected to all match, mirroring the fields hashCode
     * combines.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is ProductCategory) return false
        if (name != other.name) return false
        if (typeCode != other.typeCode) return false
        if (isSelected != other.isSelected) return false
        return true
    }

    override fun hashCode(): Int {
        // Uses the standard 31-multiplier fold over the same three fields equals checks.
        var result = name.hashCode()
        result = 31 * result + typeCode.hashCode()
        result = 31 * result + isSelected.hashCode()
        return result
    }

    override fun toString(): String {
        return "ProductCategory(name=$name, typeCode=$typeCode, isSelected=$isSelected)"
    }

}
