package util

/**
 * Every choice of [k] elements of this array, each in array order; n choose k lists in all, none
 * when k is negative or above the size.
 */
fun IntArray.combinations(k: Int): List<List<Int>> {
    val result = mutableListOf<List<Int>>()
    if (k < 0 || k > size) return result
    val chosen = ArrayList<Int>(k)
    fun pick(from: Int) {
        if (chosen.size == k) {
            result.add(chosen.toList())
            return
        }
        for (i in from..size - (k - chosen.size)) {
            chosen.add(this[i])
            pick(i + 1)
            chosen.removeAt(chosen.size - 1)
        }
    }
    pick(0)
    return result
}
