package app.gameconfig

/** Which plays the play lists show: the Vietnamese lottery's sub-plays or a live (mega) game's plays. */
enum class CateType { VIETNAM, MEGA }
