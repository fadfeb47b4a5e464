package app.entity

/** The payment channel (entity.BankEntity) under the package the scratch-card channel grid imports. */
typealias BankEntity = entity.BankEntity
