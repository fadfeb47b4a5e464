package app.viewmodel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import app.net.ApiClient
import java.lang.reflect.Constructor
import org.sytavik.wbpalmstar.uex11818.base.model.repository.AccountRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.BetRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.CasinoLobbyRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.ChatRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.GameTimeRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.IndexRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.LiveGamingTableRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.LotteryRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.OddsQuotaRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RedEnvelopeRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.StaticDataRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.TaskRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.UserRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.WithdrawRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.ZenvoDexRepository

/**
 * Builds the app's view models for ViewModelProvider. A view model's constructor takes the
 * repositories it reads from, and a repository's takes the platform API services it calls; the
 * factory makes each of these once (one repository or service of a kind for the whole app, so
 * the view models share them) and passes them in. Services come from ApiClient.
 */
class AppViewModelFactory private constructor() : ViewModelProvider.Factory {

    private val shared = HashMap<Class<*>, Any>()

    /**
     * The shared repositories that code outside a view model reads directly, under the names its
     * callers use (the same instances the view models get).
     */
    val accountRepository: AccountRepository get() = repository()
    val sessionRepository: IndexRepository get() = repository()
    val recordRepository: BetRepository get() = repository()
    val repository: UserRepository get() = repository()
    val vipRepository: TaskRepository get() = repository()
    val taskRepository: WithdrawRepository get() = repository()
    val profileRepository: GameTimeRepository get() = repository()
    val orderRepository: LotteryRepository get() = repository()
    val passwordRepository: ZenvoDexRepository get() = repository()
    val commonRepository: OddsQuotaRepository get() = repository()
    val luckyRepository: RedEnvelopeRepository get() = repository()
    val chatRepository: ChatRepository get() = repository()
    val newsRepository: CasinoLobbyRepository get() = repository()
    val noticeRepository: LiveGamingTableRepository get() = repository()

    @get:JvmName("staticResRepositoryValue")
    val staticResRepository: StaticDataRepository get() = repository()

    fun getStaticResRepository(): StaticDataRepository = repository()

    fun getSettingsRepository(): UserRepository = repository()

    private inline fun <reified R : Any> repository(): R = R::class.java.cast(dependency(R::class.java, emptySet()))!!

    override fun <T : ViewModel> create(modelClass: Class<T>): T = modelClass.cast(make(modelClass, emptySet()))!!

    @Synchronized
    private fun dependency(type: Class<*>, path: Set<Class<*>>): Any =
        shared[type] ?: (if (type.isInterface) ApiClient.createService(type) else make(type, path))!!
            .also { shared[type] = it }

    /** Calls the widest public constructor, each parameter made or taken from the shared ones. */
    private fun make(type: Class<*>, path: Set<Class<*>>): Any {
        require(type !in path) { "${type.name} needs itself to be made" }
        val constructor = type.constructors
            .filterNot { c -> c.parameterTypes.any { it.name == "kotlin.jvm.internal.DefaultConstructorMarker" } }
            .maxByOrNull(Constructor<*>::getParameterCount)
            ?: throw IllegalArgumentException("${type.name} has no public constructor")
        val arguments = constructor.parameterTypes.map { parameter ->
            require(!parameter.isPrimitive && parameter != String::class.java) {
                "${type.name} takes a ${parameter.name}, which the factory can't supply"
            }
            dependency(parameter, path + type)
        }
        return constructor.newInstance(*arguments.toTypedArray())
    }

    companion object {
        @get:JvmName("instanceValue")
        val instance: AppViewModelFactory by lazy { AppViewModelFactory() }

        @JvmStatic
        fun getInstance(): AppViewModelFactory = instance

        @JvmStatic
        fun instance(): AppViewModelFactory = instance

        @JvmStatic
        fun get(): AppViewModelFactory = instance
    }
}
