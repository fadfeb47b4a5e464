package calendar

/**
 * A solar (Gregorian) date: [month] is 1-based. A day past the month's end rolls into the next
 * month when converted.
 */
class BankCardApiService(val year: Int, val month: Int, val day: Int)
