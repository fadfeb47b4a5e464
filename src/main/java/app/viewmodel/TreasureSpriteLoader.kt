/*
 * Loads the treasure sprite by giving TaskViewModel.loadSprite the task-center resource
 * "sprite_treasure".
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager

class TreasureSpriteLoader(
    private val taskViewModel: TaskViewModel
) {
    suspend fun load() = taskViewModel.loadSprite(OnlineResourceManager.staticTaskCenter("sprite_treasure"))
}
