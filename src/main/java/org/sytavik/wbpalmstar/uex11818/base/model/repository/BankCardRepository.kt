/*
 * Forwards bank card operations to BankCardApi and holds no state of its own: listing cards,
 * adding, deleting, revealing an account and setting the default card.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.repository

import api.BankCardApi
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.AddUserBankCardInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.DeleteUserBankCardInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.RevealBankAccountInput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.request.UpdateCardDefault

class BankCardRepository(private val bankService: BankCardApi) {
    
    suspend fun getUserBankCardInfo() = bankService.fetchUserBankCards()
    
    suspend fun addUserBankCard(addCardParams: AddUserBankCardInput) =
        bankService.addBankCard(addCardParams.bodyParams)
    
    suspend fun deleteUserBankCard(deleteBankCardParams: DeleteUserBankCardInput) =
        bankService.deleteBankCard(deleteBankCardParams.bodyParams)
        
    suspend fun revealAccount(params: RevealBankAccountInput) = bankService.revealUwAccount(params.bodyParams)

    /**
     * UpdateCardDefault is sent as the object itself, while the other write calls send the input's
     * bodyParams.
     */
    suspend fun updateDefaultCard(params: UpdateCardDefault) = bankService.updateCardDefault(params)
}
