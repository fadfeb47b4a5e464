/*
 * A function object that gets ChatViewModel from the stored activity's ViewModelProvider with the
 * given factory, so repeated calls for the same owner return the cached instance.
 */
package org.sytavik.wbpalmstar.uex11818.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import androidx.activity.ComponentActivity
import app.viewmodel.ChatViewModel

// 定義 lambda 類別，類型為 (ComponentActivity) -> ViewModel，
// 透過 ViewModelProvider 與傳入的 Factory 建立並取得 ChatViewModel 實例
class ViewModelLookup(
    private val storeOwner: ComponentActivity,
    private val factory: ViewModelProvider.Factory
) : (ComponentActivity) -> ViewModel {
    /**
     * The argument is unused; storeOwner alone sets the ViewModel's scope.
     */
    override fun invoke(it: ComponentActivity): ViewModel {
        return ViewModelProvider(
            storeOwner,
            factory
        )
            .get(ChatViewModel::class.java)
    }
}
