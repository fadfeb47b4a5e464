package app.livegame

import java.math.BigDecimal

/** What the live jackpot panel shows. */
sealed class LiveJackpotState {
    /** The pool: [text] is its caption (the turn it is for), [amount] the money. */
    data class Amount(val text: String, val amount: BigDecimal) : LiveJackpotState()

    /** Nothing (a new play category or game). */
    object Clear : LiveJackpotState()

    /** The panel's arrow: [expanded] or not, turned with an animation or at once. */
    data class Arrow(val expanded: Boolean, val animated: Boolean) : LiveJackpotState()
}
