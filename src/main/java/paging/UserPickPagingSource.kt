/*
 * Pages pick records from FifaWorldCupViewModel.loadRecord by page number starting at 1, and stops
 * when a page comes back empty.
 */
package paging

import androidx.paging.PagingSource
import androidx.paging.PagingState
import app.viewmodel.FifaWorldCupViewModel
import org.sytavik.wbpalmstar.uex11818.base.model.data.RepoApiResult
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaUserPickRecordOutput

class UserPickPagingSource(private val viewModel: FifaWorldCupViewModel) :
    PagingSource<Int, Any>() {
    override fun getRefreshKey(state: PagingState<Int, Any>): Int? {
        // Refresh restarts at the page holding the anchor: nextKey 4 gives 3, or on the last page
        // prevKey 2 gives 3.
        val anchorPosition = state.anchorPosition ?: return null
        val closestPage = state.closestPageToPosition(anchorPosition)
        return if (closestPage?.nextKey != null) {
            closestPage.nextKey!! - 1
        } else {
            closestPage?.prevKey?.plus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, Any> {
        // A null key on the first load starts at page 1; an empty rows list sets nextKey to null,
        // which stops further loading.
        val page = params.key ?: 1
        // Errors carry the message from the response body; any other result status becomes an
        // "Unknown Status" error.
        return when (val result = viewModel.loadRecord(page = page)) {
            is RepoApiResult.Success -> {
                val fifaFieldRecord =
                    result.data as FifaUserPickRecordOutput?
                LoadResult.Page(
                    data = fifaFieldRecord?.rows ?: emptyList(),
                    prevKey = if (page == 1) null else page - 1,
                    nextKey = if (fifaFieldRecord?.rows?.isNotEmpty() == true) page + 1 else null
                )
            }
            is RepoApiResult.Error -> LoadResult.Error(Exception((result.data as FifaUserPickRecordOutput?)?.message))
            else -> LoadResult.Error(Exception("Unknown Status"))
        }
    }
}
