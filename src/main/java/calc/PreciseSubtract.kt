package calc

import java.math.BigDecimal

/** [a] minus [b] in decimal arithmetic, so money amounts don't pick up binary rounding errors. */
fun preciseSubtract(a: Double, b: Double): Double =
    BigDecimal.valueOf(a).subtract(BigDecimal.valueOf(b)).toDouble()
