package app.binding

/** The return event screen's binding under the name its binding lookup (ScopeViewModelInitializer) imports. */
typealias DimensUtils = org.sytavik.wbpalmstar.uex11818.base.databinding.ActivityReturnEventBinding
