package binding

/** The feedback history's binding under the name `_history`'s CreateViewModel makes it by. */
typealias IterablesUtil = app.binding.ActivityFeedbackHistoryBinding
