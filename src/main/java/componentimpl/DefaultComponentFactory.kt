package componentimpl

import component.Component

/** The component factory NavRoutes starts with. */
class DefaultComponentFactory : Component.Factory
