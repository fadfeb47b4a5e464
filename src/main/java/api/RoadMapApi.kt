package api

import org.sytavik.wbpalmstar.uex11818.base.data.remote.response.RoadMapOutput
import u00.f_2
import u00.t_2

interface RoadMapApi {
    /**
     * One road map per gameId; the id is passed as a String.
     */
    @f_2("/api/front/roadMap/game")
    suspend fun getRoadMap(
        @t_2("gameId") gameId: String
    ): RoadMapOutput
}
