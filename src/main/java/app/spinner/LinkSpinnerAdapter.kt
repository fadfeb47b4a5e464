package app.spinner

/** An invitation code's links: the plain-text spinner adapter (adapter.SpinnerAdapter). */
typealias LinkSpinnerAdapter = adapter.SpinnerAdapter
