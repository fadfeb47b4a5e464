package funnygame

import androidx.lifecycle.ViewModel
import org.sytavik.wbpalmstar.uex11818.base.data.repository.FunnyGameRepository
import org.sytavik.wbpalmstar.uex11818.base.data.repository.UserDataRepository
import org.sytavik.wbpalmstar.uex11818.base.model.repository.RoadMapRepository

/**
 * The funny games' bet page view model, as the bet page factory (app.viewmodel2.ViewModelFactory)
 * makes it: with the user data, the funny game and the road map repositories. Nothing reads more of
 * it yet.
 */
class FunnyGameViewModel(
    val userDataRepository: UserDataRepository,
    val funnyGameRepository: FunnyGameRepository,
    val roadMapRepository: RoadMapRepository,
) : ViewModel()
