package fragment

/** How a view binding is made: from an existing view (BIND) or by inflating its layout (INFLATE). */
enum class BindingMode {
    BIND,
    INFLATE
}
