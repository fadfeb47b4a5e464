package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.remote.base.ApiOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.GetAllBalanceOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorFirstOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.OtherTaldaTorSecondOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdAllTransferOutput
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.ThirdTransferOutput

// The results ZenvoDexViewModel keeps, by the names it gives them: each is what ZenvoDexRepository
// answers for that call.

/** Every game wallet's balance, by wallet. */
typealias AllBalanceResult = ApiOutput<Map<String, GetAllBalanceOutput>>

/** A transfer between the main wallet and a game wallet. */
typealias TransferResult = ThirdTransferOutput

/** Moving every game wallet's money back to the main wallet. */
typealias AllTransferOutResult = ApiOutput<ThirdAllTransferOutput>

/** The third-party orders per game firm. */
typealias FirstOtherTaldaTorOutput = ApiOutput<OtherTaldaTorFirstOutput>

/** One page of one firm's third-party orders. */
typealias SecondOtherTaldaTorOutput = ApiOutput<OtherTaldaTorSecondOutput>
