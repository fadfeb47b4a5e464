package promotion

/** The promo-code page's description as it loads. */
sealed class PromotionCodeState {
    object Loading : PromotionCodeState()
    class Error(val message: String?) : PromotionCodeState()
    class Success(val text: String?) : PromotionCodeState()
}
