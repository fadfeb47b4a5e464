package adapter

import android.content.Context
import android.widget.ArrayAdapter
import org.sytavik.wbpalmstar.uex11818.R

/** The report periods of the commission page, in CommissionActivity.Date's order: all, today, this month, last month. */
class DateSpinnerAdapter(context: Context) : ArrayAdapter<String>(
    context,
    android.R.layout.simple_spinner_item,
    listOf(R.string.date_all, R.string.date_today, R.string.date_this_month, R.string.date_last_month).map(context::getString),
) {
    init {
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item)
    }
}
