/*
 * Each public method starts one repository call through load, which writes Loading and then
 * Success or Error into one of five state flows; each flow holds null until its first call.
 * Setting the default card and deleting a card share cardChangeFlow, so an observer sees only the
 * latest answer of either. Calls run on the IO dispatcher in viewModelScope and end when the view
 * model is cleared. A StateFlow keeps only its newest value, so a slow collector can miss the
 * Loading step.
 */
package org.sytavik.wbpalmstar.uex11818.ui.mine.bank

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.AddUserBankCardInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.DeleteUserBankCardInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UpdateCardDefault
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.WithdrawAddInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.AddUserBankCardOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.UserUwListOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.WithdrawAddOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.toErrorOutput
import org.sytavik.wbpalmstar.uex11818.base.model.data.BaseResponseData
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.model.repository.BankCardRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.UserRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.WithdrawRepository

/**
 * The withdraw screen's and the bind-card screen's server side: the user's bank cards, the
 * balance, binding a card, setting the default one, deleting one and withdrawing to one.
 */
class WalletBankViewModel(
    private val bankCardRepository: BankCardRepository,
    private val withdrawRepository: WithdrawRepository,
    private val userRepository: UserRepository,
) : ViewModel() {

    /**
     * Null means the cards were never requested; screens can use it to tell that case apart from
     * Loading.
     */
    private val _cardsFlow = MutableStateFlow<RepoApiResult<UserUwListOutput>?>(null)
    val cardsFlow: StateFlow<RepoApiResult<UserUwListOutput>?> = _cardsFlow.asStateFlow()

    private val _balanceFlow = MutableStateFlow<RepoApiResult<Double>?>(null)
    val balanceFlow: StateFlow<RepoApiResult<Double>?> = _balanceFlow.asStateFlow()

    private val _addCardFlow = MutableStateFlow<RepoApiResult<AddUserBankCardOutput>?>(null)
    val addCardFlow: StateFlow<RepoApiResult<AddUserBankCardOutput>?> = _addCardFlow.asStateFlow()

    /** Setting the default card or deleting one: the server's answer. */
    private val _cardChangeFlow = MutableStateFlow<RepoApiResult<BaseResponseData>?>(null)
    val cardChangeFlow: StateFlow<RepoApiResult<BaseResponseData>?> = _cardChangeFlow.asStateFlow()

    private val _withdrawFlow = MutableStateFlow<RepoApiResult<WithdrawAddOutput>?>(null)
    val withdrawFlow: StateFlow<RepoApiResult<WithdrawAddOutput>?> = _withdrawFlow.asStateFlow()

    fun loadCards() = load(_cardsFlow) { bankCardRepository.getUserBankCardInfo() }

    /**
     * A balance the server leaves null arrives as Success(0.0), not as an Error.
     */
    fun loadBalance() = load(_balanceFlow) { userRepository.getUserBalance().balance ?: 0.0 }

    fun addCard(input: AddUserBankCardInput) = load(_addCardFlow) { bankCardRepository.addUserBankCard(input) }

    /**
     * The answer lands in the same flow as deleteCard's.
     */
    fun setDefaultCard(cardId: String) = load(_cardChangeFlow) { bankCardRepository.updateDefaultCard(UpdateCardDefault(cardId, 1)) }

    /** Deletes the card [cardId]; [fundPwd] is the fund password's md5. */
    fun deleteCard(cardId: String, fundPwd: String) =
        load(_cardChangeFlow) { bankCardRepository.deleteUserBankCard(DeleteUserBankCardInput().setUwId(cardId).setFundPwd(fundPwd)) }

    /** Withdraws [money] to the card [cardId]; [fundPwd] is the fund password's md5. */
    fun withdraw(cardId: String?, uwType: String?, money: String, fundPwd: String) = load(_withdrawFlow) {
        // The request goes out as a plain body map, so null cardId or uwType values are put into
        // it as given.
        withdrawRepository.withdrawAdd(WithdrawAddInput().apply {
            bodyParams = hashMapOf("uwId" to cardId, "uwType" to uwType, "money" to money, "fundPwd" to fundPwd)
        })
    }

    /**
     * Every request follows the same path: Loading, then the request's value wrapped as Success,
     * or an exception turned by toErrorOutput into Error.
     */
    private fun <T> load(target: MutableStateFlow<RepoApiResult<T>?>, request: suspend () -> T) {
        viewModelScope.launch(Dispatchers.IO) {
            // Loading is set before the request so observers can show progress. Two calls on the
            // same flow run independently, and whichever finishes last sets the final value.
            target.value = RepoApiResult.Loading
            target.value = try {
                RepoApiResult.Success(request())
            } catch (e: Exception) {
                // Only the first flow's observers see this failure; the other flows keep their
                // last values.
                RepoApiResult.Error(e.toErrorOutput())
            }
        }
    }
}
