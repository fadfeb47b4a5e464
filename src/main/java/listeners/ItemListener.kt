package listeners

/** Told which item of a list was picked (the scratch-card form's amount chips): the chip lists' [app.listener.ChipClickListener]. */
typealias ItemListener<T> = app.listener.ChipClickListener<T>
