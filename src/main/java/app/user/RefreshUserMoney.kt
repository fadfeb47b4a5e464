package app.user

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.launchIn

/** Reloads the balance: collects [userMoney] (UserDataManager.userMoney, which loads it when collected) in [scope]. */
fun refreshUserMoney(userMoney: Flow<*>, scope: CoroutineScope) {
    userMoney.launchIn(scope)
}
