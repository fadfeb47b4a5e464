package model

// The scratch-card form's names for the deposit forms' channel tiles and amount chips.

/** One card operator tile (a channel bank of the config): [entity.BankEntity]. */
typealias RechargeCryptoFiatEntity = entity.BankEntity

/** One page of card operator tiles: [entity.BankGroupEntity]. */
typealias RechargeCryptoGroupEntity = entity.BankGroupEntity

/** One card value chip: [app.entity.QuickRechargeEntity]. */
typealias RechargeAmountCryptoEntity = app.entity.QuickRechargeEntity
