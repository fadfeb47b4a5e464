/*
 * Computes and formats decimal amounts with BigDecimal so displayed values avoid double rounding
 * errors. Arithmetic helpers parse string or double operands into BigDecimal, reject a negative
 * scale and apply a fixed or caller-given rounding mode. Formatting helpers floor, truncate or
 * round a value and then add US thousands grouping. Several formatters reset the pattern of the
 * shared currencyFormat before use, so that instance is mutable shared state with no
 * synchronization.
 */
package app.util;

import android.text.TextUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Locale;

/**
 * <pre>
 *     desc   : 用来处理大数时候的精度问题
 * </pre>
 */
public abstract class NumberFormatUtil {

    /**
     * applyPattern replaces this instance's pattern, including its currency prefix, so whichever
     * method ran last decides how it formats; each user must apply its own pattern before
     * formatting.
     */
    public static final DecimalFormat currencyFormat = (DecimalFormat) NumberFormat.getCurrencyInstance(Locale.US);

    /**
     * 格式化，向下取整
     *
     * @param num a number
     * @return a string with no decimal point
     */
    public static String formatFloor(Number num) {
        // Example: 1234.7 floors to 1234.0, pattern "0" gives "1234", and formatThousands turns it
        // into "1,234"; -1.5 floors to -2.
        num = Math.floor(num.doubleValue());
        currencyFormat.applyPattern("0");
        return formatThousands(currencyFormat.format(num));
    }

    /**
     * 提供精确的加法运算。
     *
     * @param v1    被加数
     * @param v2    加数
     * @param scale 保留小数位
     * @return 两个参数的和
     */
    public static String addScaled(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // ROUND_DOWN truncates toward zero: "1.239" plus "0" at scale 2 gives "1.23", and "-1.239"
        // gives "-1.23"; a non-numeric string throws NumberFormatException.
        return b1.add(b2).setScale(scale, BigDecimal.ROUND_DOWN).toString();
    }

    public static String formatThousands(String strNumber) {
        if (!TextUtils.isEmpty(strNumber)) {
            // The string goes through a double first, so long or very precise values lose digits;
            // the output comes from a default US number instance that groups thousands and keeps
            // at most three decimals, e.g. "1234.5678" gives "1,234.568".
            BigDecimal decimal = new BigDecimal(Double.parseDouble(strNumber));
            currencyFormat.applyPattern(",##0");
            return NumberFormat.getNumberInstance(Locale.US).format(decimal);
        } else {
            return "";
        }
    }

    public static String formatWithDecimals(String strNumber, int count) {
        if (!TextUtils.isEmpty(strNumber)) {
            BigDecimal decimal = new BigDecimal(Double.parseDouble(strNumber));
            StringBuilder pattern = new StringBuilder();
            // One zero per requested decimal, e.g. count 2 builds ",##0.00" and "1234.5" becomes
            // "1,234.50".
            for (int i = 0; i < count; i++) {
                pattern.append("0");
            }
            currencyFormat.applyPattern(",##0." + pattern);
            return currencyFormat.format(decimal);
        } else {
            return "";
        }
    }

    /**
     * 比较大小
     *
     * @return v1 是否大于或等于 v2
     */
    public static boolean isGreaterOrEqual(String v1, String v2) {
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Compares by value regardless of scale, so "1.0" against "1.00" returns true.
        return b1.compareTo(b2) >= 0;
    }

    /**
     * 两个Double数相除
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return Double
     */
    public static double divide2(double dividend, double divisor) {
        // Fixed scale of 10 with half-up rounding, e.g. divide2(1, 3) gives 0.3333333333.
        return divideWithScale(dividend, divisor, 10);
    }

    /**
     * 两个Double数相除
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 两个参数的商
     */
    public static double divideWithScale(double dividend, double divisor, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        // The fraction digit limit is lifted so that each operand keeps its full decimal form.
        // NaN or infinite input makes the BigDecimal constructor throw.
        nf.setMaximumFractionDigits(Integer.MAX_VALUE);
        String v1 = nf.format(dividend);
        String v2 = nf.format(divisor);
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // A zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_HALF_UP).doubleValue();
    }

    /**
     * 两个Double数相除
     *
     * @param dividend 被除数
     * @param divisor  除数
     * @return 两个参数的商
     */
    public static BigDecimal dobuleToBigDecimal(double dividend, double divisor, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        NumberFormat nf = NumberFormat.getInstance(Locale.US);
        nf.setGroupingUsed(false);
        nf.setMaximumFractionDigits(Integer.MAX_VALUE);
        String v1 = nf.format(dividend);
        String v2 = nf.format(divisor);
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Same conversion as divideWithScale, but the quotient is truncated and kept as
        // BigDecimal, e.g. (2, 3, 2) gives 0.66; a zero divisor throws ArithmeticException.
        return b1.divide(b2, scale, BigDecimal.ROUND_DOWN);
    }

    /**
     * 两个Double数相乘
     *
     * @return Double
     */
    public static double multiply2(double v1, double v2) {
        // Double.toString yields the shortest decimal form, so 0.1 times 3 is computed as exactly
        // 0.3 before converting back to double.
        BigDecimal b1 = new BigDecimal(Double.toString(v1));
        BigDecimal b2 = new BigDecimal(Double.toString(v2));
        return b1.multiply(b2).doubleValue();
    }

    /**
     * 提供（相对）精确的乘法运算，使用ROUND_HALF_UP：四舍五入
     *
     * @param v1    被乘数
     * @param v2    乘数
     * @param scale 保留小数位
     * @return 两个参数的积
     */
    public static String multiplyScaled(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Half-up: "1.005" times "1" at scale 2 gives "1.01", where multiplyTruncated would give
        // "1.00".
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 提供（相对）精确的乘法运算，使用ROUND_DOWN:直接舍弃位
     *
     * @param v1    被乘数
     * @param v2    乘数
     * @param scale 保留小数位
     * @return 两个参数的积
     */
    public static String multiplyTruncated(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        return b1.multiply(b2).setScale(scale, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * 提供（相对）精确的乘法运算，使用指定的舍入模式
     *
     * @param v1           被乘数
     * @param v2           乘数
     * @param scale        保留小数位
     * @param roundingMode 舍入模式
     * @return 两个参数的积
     */
    public static String multiplyWithRounding(String v1, String v2, int scale, int roundingMode) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // roundingMode is one of BigDecimal's int rounding constants; a value outside them makes
        // setScale throw IllegalArgumentException.
        return b1.multiply(b2).setScale(scale, roundingMode).toString();
    }

    /**
     * 删除逗号
     */
    public static String removeCommas(String strNumber) {
        // replaceAll takes a regex, but "," has no special meaning there, so every comma is
        // removed: "1,234,567" becomes "1234567".
        return strNumber.replaceAll(",", "");
    }

    /**
     * 两个数相余
     *
     * @param v1    被除数 v2 除数
     * @param scale 保留小数位
     * @return 两个参数的余数
     */
    public static String remainder2(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // The remainder takes the dividend's sign, so "-7" and "3" give -1, which is then
        // truncated to scale; a zero divisor throws ArithmeticException.
        return b1.remainder(b2).setScale(scale, BigDecimal.ROUND_DOWN).toString();
    }

    /**
     * 截断小数
     *
     * @param num   带截断的数据
     * @param scale 保留小数位
     */
    public static double truncate(double num, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b_num = new BigDecimal(Double.toString(num));
        // Going through Double.toString keeps the short decimal form; truncate(2.789, 2) gives
        // 2.78 and truncate(-2.789, 2) gives -2.78.
        return b_num.setScale(scale, RoundingMode.DOWN).doubleValue();
    }

    public static String formatTruncated(double num, int scale) {
        // formatWholeTowardZero drops every decimal after the truncation, so the result is a
        // grouped whole number, e.g. (1234.56, 2) gives "1,234".
        return formatWholeTowardZero(truncate(num, scale));
    }

    public static String formatFixed(double num, int scale) {
        double validValue = truncate(num, scale);
        // Scale 0 returns the plain "0" pattern with no grouping, so 1234.9 gives "1234".
        if (scale == 0) {
            DecimalFormat format = new DecimalFormat("0");
            return format.format(validValue);
        }
        String pattern = "0.";
        for (int i = 0; i < scale; i++) {
            pattern += "0";
        }

        // A positive scale formats exactly that many decimals with US symbols, then
        // formatWithDecimals regroups it, e.g. (1234.567, 2) gives "1234.56" and then "1,234.56".
        if (scale > 0) {
            DecimalFormat decimalFormat = new DecimalFormat(pattern, DecimalFormatSymbols.getInstance(Locale.US));
            //格式化
            String resultPattern = decimalFormat.format(validValue);
            return formatWithDecimals(resultPattern, scale);
        } else {
            //不保留小数时，全部省略
            DecimalFormat decimalFormat = new DecimalFormat(pattern);
            //格式化
            String resultPattern = decimalFormat.format(validValue);
            return formatThousands(resultPattern);
        }
    }

    /**
     * 减法数字计算，四舍五入
     *
     * @param v1    成员被减数
     * @param v2    成员（减数）
     * @param scale 保留小数位
     */
    public static String subtractScaled(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Half-up: "5" minus "1.235" at scale 2 is 3.765, which gives "3.77".
        return b1.subtract(b2).setScale(scale, BigDecimal.ROUND_HALF_UP).toString();
    }

    /**
     * 减法数据计算，非四舍五入，直接截断
     *
     * @param v1    被减数
     * @param v2    减数
     * @param scale 保留小数位
     * @return 两个参数的差
     */
    public static String subtractTruncated(String v1, String v2, int scale) {
        if (scale < 0) {
            throw new IllegalArgumentException("保留的小数位数必须大于零");
        }
        BigDecimal b1 = new BigDecimal(v1);
        BigDecimal b2 = new BigDecimal(v2);
        // Truncation: the same "5" minus "1.235" at scale 2 gives "3.76".
        return b1.subtract(b2).setScale(scale, BigDecimal.ROUND_DOWN).toString();
    }

    public static String trimTrailingZeros(String v) {
        if (v.indexOf(".") > 0) {
            // Only strings with a "." past the first character are trimmed: "12.500" gives "12.5"
            // and "3.000" gives "3" after the dot is removed; ".50" and "100" stay as they are.
            v = v.replaceAll("0+?$", ""); // 去掉多余的0
            v = v.replaceAll("[.]$", ""); //如最后一位是.则去掉
        }
        return v;
    }

    /**
     * 将小数转变为百分数
     */
    public static String toPercent(String str) {
        BigDecimal d1 = new BigDecimal(str);
        // FLOOR rounds toward negative infinity, so "0.12345" gives 12.34 and "-0.12345" gives
        // -12.35; toPlainString keeps "0.5" as "50" after stripping rather than "5E+1".
        return d1.multiply(new BigDecimal(100)).setScale(2, RoundingMode.FLOOR).stripTrailingZeros().toPlainString();
    }

    public static String formatWhole(double dValue) {
        return formatWholeTowardZero(dValue);
    }

    public static String formatFloorValue(Number dValue) {
        return formatFloor(dValue);
    }

    public static String formatWholeValue(double dValue) {
        return formatWholeTowardZero(dValue);
    }

    public static String formatThreeDecimals(double dValue) {
        BigDecimal bigDecimal = new BigDecimal(String.valueOf(dValue));
        // Rounds twice, first to 4 places and then to 3, both half-up, so 1.23449 goes to 1.2345
        // and then to 1.235, where a single rounding would give 1.234.
        BigDecimal scaled = bigDecimal.setScale(4, BigDecimal.ROUND_HALF_UP);
        return new BigDecimal(String.valueOf(scaled)).setScale(3, BigDecimal.ROUND_HALF_UP).toString();
    }

    public static String formatScaledPlain(double dValue, int para) {
        // new BigDecimal(double) takes the exact binary value, so 2.675, which is stored just
        // below that, gives 2.67 at para 2; trailing zeros are stripped, e.g. 1.50 becomes "1.5".
        BigDecimal bigDecimal = new BigDecimal(dValue);
        BigDecimal scaled = bigDecimal.setScale(para, BigDecimal.ROUND_HALF_UP);
        return new BigDecimal(String.valueOf(scaled)).setScale(para, BigDecimal.ROUND_HALF_UP).stripTrailingZeros().toPlainString();
    }

    public static String formatWholeTowardZero(double dValue) {
        // Rounds toward zero, so 3.7 gives 3 and -3.7 gives -3; e.g. -1234.9 ends as "-1,234"
        // after the "0" pattern and grouping.
        Double number = dValue > 0.0D ? Math.floor(dValue) : Math.ceil(dValue);
        currencyFormat.applyPattern("0");
        return formatThousands(currencyFormat.format(number));
    }

}
