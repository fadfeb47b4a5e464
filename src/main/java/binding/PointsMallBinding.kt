package binding

/** The points mall's binding (layout activity_points_mall) under the name the mall's binding provider imports. */
typealias PointsMallBinding = app.binding.ActivityPointsMallBinding
