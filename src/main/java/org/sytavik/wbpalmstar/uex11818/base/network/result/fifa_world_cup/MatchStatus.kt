package org.sytavik.wbpalmstar.uex11818.base.network.result.fifa_world_cup

/**
 * 比赛状态
 */
enum class MatchStatus(val value: Int) {
	/** 未开始 */
	NOT_STARTED(0),

	/** 进行中 */
	LIVE(1),

	/** 已结束 */
	FINISHED(2),

	/** 延期 */
	POSTPONED(3),

	/** 取消 */
	CANCELLED(4),

	/** 暂停 */
	PAUSED(5),

	/** 中断 */
	INTERRUPTED(6);

	companion object {
		/**
		 * Null or any unlisted code, such as 7, maps to NOT_STARTED.
		 */
		fun fromInt(value: Int?) =
			entries.firstOrNull { it.value == value } ?: NOT_STARTED
	}
}
