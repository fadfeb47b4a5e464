package binding

/** The quest centre's binding (RaldaTroActivity: tvDailyHint, recyclerView) under the name TaskListUpdater imports. */
typealias AgentViewModel = app.binding.ActivityRaldaTroBinding
