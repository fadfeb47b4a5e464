package org.sytavik.wbpalmstar.uex11818.base.ui.common.page.money.fragment

import app.viewmodel.RechargeViewModel2
import entity.BankEntity
import entity.BankGroupEntity
import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.vietnam.RechargeConfigOutput.RechConfig

/**
 * The receiving accounts of the transfer form: every config of the chosen channel (same rechType
 * and onlineType as the one FiatDepositFragment chose), shown as tiles in pages of six, one of them
 * selected.
 */
class BankGroupHelper(private val viewModel: RechargeViewModel2) {

    /** Where the selection was and where it is now (page and that page's tiles). */
    class Selection(
        val oldPosition: Int,
        val oldItems: List<BankEntity>,
        val newPosition: Int,
        val newItems: List<BankEntity>,
    )

    /** The configs of [config]'s channel, in the screen's order; just [config] when the screen holds none. */
    fun getRechConfigs(config: RechConfig?): List<RechConfig> {
        config ?: return emptyList()
        val sameChannel = viewModel.allRechConfigs.value.values.flatten()
            .filter { it.rechType == config.rechType && it.onlineType == config.onlineType }
            .distinct()
        return sameChannel.ifEmpty { listOf(config) }
    }

    /** One tile a config, named by its display name (else its name, else [label]); the first is selected. */
    fun buildEntities(configs: List<RechConfig>, rechType: String?, label: String): List<BankEntity> =
        configs.map { config ->
            BankEntity(
                id = config.id,
                name = config.frontendDisplayName?.takeIf { it.isNotEmpty() }
                    ?: config.rechName?.takeIf { it.isNotEmpty() } ?: label,
                logo = config.rechIcon,
                rebate = config.rebateFee,
            )
        }.also { it.firstOrNull()?.isSelected = true }

    /** The tiles in pages of six. */
    fun groupEntities(entities: List<BankEntity>): List<BankGroupEntity> =
        entities.chunked(6).mapIndexed { index, page -> BankGroupEntity(page, index) }

    /** Selects [entity] (and no other tile); tells which pages changed. */
    fun select(groups: List<BankGroupEntity>, entity: BankEntity): Selection {
        val oldPosition = groups.indexOfFirst { group -> group.items.any { it.isSelected } }.coerceAtLeast(0)
        val newPosition = groups.indexOfFirst { group -> group.items.any { it === entity } }.coerceAtLeast(0)
        groups.forEach { group -> group.items.forEach { it.isSelected = it === entity } }
        return Selection(
            oldPosition,
            groups.getOrNull(oldPosition)?.items.orEmpty(),
            newPosition,
            groups.getOrNull(newPosition)?.items.orEmpty(),
        )
    }
}
