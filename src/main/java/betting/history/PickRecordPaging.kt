package betting.history

import androidx.paging.LoadState
import androidx.paging.PagingData
import androidx.paging.map
import app.paging.PacketLoadState
import app.paging.PacketStatus
import app.worldcup.ui.PickRecordAdapter
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup.FifaUserPickRecord

/** The pick record's load state: loading, empty (the first page brought nothing), with rows, or failed. */
internal val PickRecordAdapter.flow: Flow<PacketLoadState>
    get() = loadStateFlow.map { states ->
        PacketLoadState(
            when (val refresh = states.refresh) {
                is LoadState.Loading -> PacketStatus.Loading
                is LoadState.Error -> PacketStatus.Error(refresh.error)
                is LoadState.NotLoading -> if (itemCount == 0) PacketStatus.Empty else PacketStatus.NotEmpty
            }
        )
    }

/** Shows the pages of pick records (UserPickPagingSource's rows) in this adapter. */
internal suspend fun PickRecordAdapter.emit(data: PagingData<Any>) = submitData(data.map { it as FifaUserPickRecord })
