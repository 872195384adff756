package core.common.app.util;

import java.math.BigDecimal;

/**
 * Exact decimal sums of two prices, as plain text (e.g. "78.5", "60") that Float.parseFloat reads.
 */
public class PriceUtils {

    public static String add(float a, float b) {
        return new BigDecimal(Float.toString(a)).add(new BigDecimal(Float.toString(b))).stripTrailingZeros().toPlainString();
    }

    public static String subtract(float a, float b) {
        return new BigDecimal(Float.toString(a)).subtract(new BigDecimal(Float.toString(b))).stripTrailingZeros().toPlainString();
    }
}
