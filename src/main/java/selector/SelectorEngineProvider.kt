package selector

/** The picture picker's image loader (Glide), camera.CameraConfig under the chat room's name. */
typealias SelectorEngineProvider = camera.CameraConfig
