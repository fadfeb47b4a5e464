package org.sytavik.wbpalmstar.uex11818.ui.chat

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import g.j_2
import app.viewmodel.ChatViewModel

// 定義 lambda 類別，類型為 (j_2) -> ViewModel，
// 透過 ViewModelProvider 與傳入的 Factory 建立並取得 ChatViewModel 實例
class ViewModelLookup(
    private val storeOwner: j_2,
    private val factory: ViewModelProvider.Factory
) : (j_2) -> ViewModel {
    override fun invoke(it: j_2): ViewModel {
        // The argument is ignored. Repeated calls return the ChatViewModel already held in
        // storeOwner's store instead of creating a new one.
        return ViewModelProvider(
            storeOwner,
            factory
        )
            .get(ChatViewModel::class.java)
    }
}
