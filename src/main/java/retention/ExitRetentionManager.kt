package retention

/**
 * The offer shown to a user leaving the sign-up screen before registering ("stay and get ..."):
 * on once a platform's offer is set, with the message it shows.
 */
object ExitRetentionManager {
    class Config(val message: String)

    private var config: Config? = null

    fun setConfig(config: Config?) {
        this.config = config
    }

    fun isEnabled(): Boolean = config != null

    fun getConfig(): Config = checkNotNull(config) { "No exit retention offer is set" }
}
