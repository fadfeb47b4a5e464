package hv

/**
 * The promotion instructions' repository: made by PromotionInstructionsActivity and handed to its
 * fragment, which reads nothing from it (the page's figures come from AppConfigManager).
 */
class PromotionRepository
