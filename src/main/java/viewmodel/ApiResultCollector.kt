package viewmodel

/** The view-model base the report view model names from its own package: the app's ApiResultCollector. */
typealias ApiResultCollector = app.viewmodel.ApiResultCollector
