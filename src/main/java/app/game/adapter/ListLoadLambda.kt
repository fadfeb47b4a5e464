/*
 * Hands a nullable list of nullable items to target.submitList.
 */
package app.game.adapter

internal suspend fun <T> ListLoadLambda(
    target: AppContext,
    items: List<T?>?,
) {
    target.submitList(items)
}
