/*
 * Mutable data class pairing a ProductFilterType with selection and ascending flags.
 */
package app.product.model

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ProductFilterType

data class ProductFilter(
    var type: ProductFilterType,
    var isSelect: Boolean,
    var isAscend: Boolean
)
