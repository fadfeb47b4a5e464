/*
 * Loads the diamond sprite by giving TaskViewModel.loadSprite the task-center resource
 * "sprite_diamond".
 */
package app.viewmodel

import org.sytavik.wbpalmstar.uex11818.base.data.manager.OnlineResourceManager

class DiamondSpriteLoader(
    private val taskViewModel: TaskViewModel
) {
    suspend fun load() = taskViewModel.loadSprite(OnlineResourceManager.staticTaskCenter("sprite_diamond"))
}
