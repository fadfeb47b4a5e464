package app.home2

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider
import app.coroutine.collectWithLifecycle
import app.viewmodel.AppViewModelFactory
import org.sytavik.wbpalmstar.uex11818.base.data.manager.MessageManager
import org.sytavik.wbpalmstar.uex11818.base.data.manager.UserDataManager
import org.sytavik.wbpalmstar.uex11818.base.viewmodel.HomeViewModelV2

/**
 * The home banner's feed line: the platform's marquee messages for the user's recharge level, in
 * one scrolling line, read again each time the home data brings them and each time the home page comes back;
 * hidden while there are none.
 */
class FeedHostFragment : Fragment() {

    private var binding: FragmentFeedHostBinding? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val b = FragmentFeedHostBinding.inflate(inflater, container, false)
        binding = b
        return b.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        ViewModelProvider(requireActivity(), AppViewModelFactory.getInstance())[HomeViewModelV2::class.java]
            .pushMsgStateFlow.collectWithLifecycle(viewLifecycleOwner) { showMessages() }
    }

    override fun onResume() {
        super.onResume()
        showMessages()
    }

    private fun showMessages() {
        val b = binding ?: return
        val messages = MessageManager.getMarqueesMessage(UserDataManager.getLoginData().rechLevel)
            .mapNotNull { it.message?.takeIf { text -> text.isNotBlank() } }
        b.tvMarquee.text = messages.joinToString("      ")
        b.tvMarquee.isSelected = messages.isNotEmpty()
        b.root.visibility = if (messages.isEmpty()) View.GONE else View.VISIBLE
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
}
