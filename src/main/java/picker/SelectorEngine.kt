package picker

/** The picture selector's image loader (Glide): camera.CameraConfig under the image picker's name. */
typealias SelectorEngine = camera.CameraConfig
