package component

/** A home component; its Factory is the one NavRoutes.componentFactory holds. */
interface Component {
    interface Factory
}
