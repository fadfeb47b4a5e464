/*
 * Jetpack Paging source that loads TaldaTor rows one page at a time from BetRepository, asking for
 * PAGE_SIZE rows per request. Keys are page numbers starting at DEFAULT_PAGE_INDEX (1). Every load
 * publishes the whole response to the shared flow handed in by the caller, or null when the load
 * fails. A page with fewer than PAGE_SIZE rows is treated as the last one.
 */
package org.sytavik.wbpalmstar.uex11818.base.model.data.request

import androidx.paging.PagingSource
import androidx.paging.PagingState

import org.sytavik.wbpalmstar.uex11818.base.model.repository.BetRepository
import org.sytavik.wbpalmstar.uex11818.base.network.request.bet_record.TaldaTorRequest
import org.sytavik.wbpalmstar.uex11818.base.network.result.bet_record.TaldaTorOutput
import org.sytavik.wbpalmstar.uex11818.base.network.result.bet_record.TaldaTorOutputData

import kotlinx.coroutines.flow.MutableSharedFlow

class TaldaTorPagingSource(
    private val betRepository: BetRepository,
    private val taldaTorOutputFlow: MutableSharedFlow<TaldaTorOutput?>
) : PagingSource<Int, TaldaTorOutputData>() {

    override fun getRefreshKey(state: PagingState<Int, TaldaTorOutputData>): Int? {
        return state.anchorPosition?.let { anchorPosition ->
            val anchorPage = state.closestPageToPosition(anchorPosition)
            // Recovers the anchor page's own number from a neighbour key: a page with prevKey 2
            // refreshes at 3, and a first page with nextKey 2 refreshes at 1.
            anchorPage?.prevKey?.plus(1) ?: anchorPage?.nextKey?.minus(1)
        }
    }

    override suspend fun load(params: LoadParams<Int>): LoadResult<Int, TaldaTorOutputData> {
        return try {
            val page = params.key ?: DEFAULT_PAGE_INDEX
            val input =
                TaldaTorRequest(page, PAGE_SIZE)
            val result = betRepository.getTaldaTorList(input)
            // A null body here, or null rows below, throws and ends in the catch as
            // LoadResult.Error.
            val output = result.body()!!
            taldaTorOutputFlow.emit(output)
            // Only a full page (30 rows) allows another request; 29 rows or null rows give no
            // nextKey.
            val hasNext = output.rows?.size == PAGE_SIZE
            // Page 1 has no previous page; page 3 gets prevKey 2.
            val prevKey = if (page == DEFAULT_PAGE_INDEX) null else page - 1
            val nextKey = if (hasNext) page + 1 else null
            LoadResult.Page(
                data = output.rows!!,
                prevKey = prevKey,
                nextKey = nextKey
            )
        } catch (e: Exception) {
            // On any failure, collectors of the flow receive null in place of a response.
            taldaTorOutputFlow.emit(null)
            LoadResult.Error(e)
        }
    }

    companion object {
        const val DEFAULT_PAGE_INDEX = 1
        const val PAGE_SIZE = 30
    }
}
