package quota

/** The odds-and-quota view model is odds.quota.OddsQuotaViewModel. */
typealias QuotaViewModel = odds.quota.OddsQuotaViewModel
