package uk.co.norrotec.util;

/**
 * Format a number using SI prefixes
 * 
 */
public final class SiFormat {
    /** Standard prefixes for large multipliers */
    private static final String[] LARGE_PREFIXES = {
        "k", "M", "G", "T", "P", "E"
    };

    /** Standard prefixes for small multipliers */
    private static final String[] SMALL_PREFIXES = {
        "m", "\u00B5", "n", "p", "f", "a"
    };

    /**
     * Format a value with an SI prefix (e.g. convert 12345 to 12.3k)
     * 
     * @param value
     *            value to format
     * @param sigDigits
     *            number of significant digits
     * @return formatted value
     */
    private static String formatSi(double value, int sigDigits) {
        String result = "";
        if (value < 0.0) {
            result += "-";
            value = -value;
        }
        // Three significant digits give "%.2e", so 12345 becomes "1.23e+04".
        String fmt = "%." + (sigDigits - 1) + "e";
        String str = String.format(fmt, value);
        // Strings shorter than the expected layout, such as "NaN", are returned as they are.
        if (str.length() < 8) {
            return str;
        }
        // These offsets assume two digits after the point, i.e. sigDigits of 3. For "1.23e+04"
        // this gives exp "e+04" and mantissa "123".
        String exp = str.substring(4);
        String mantissa = str.substring(0, 1) + str.substring(2, 4);
        assert (mantissa.length() == 3) : mantissa;
        String postfix = "";
        if ((exp.charAt(0) != 'e') || (exp.charAt(1) != '+')
                && (exp.charAt(1) != '-')) {
            return str;
        }
        int iExp = Integer.parseInt(exp.substring(2));
        if (exp.charAt(1) == '-') {
            iExp = -iExp;
        }
        if (iExp < 0) {
            // Each prefix step adds 3 to the exponent. For 1.23e-05: -5 becomes -2, then 1, so "µ"
            // gives 12.3µ. Anything below "a" is returned in exponent form.
            for (int i = 0; i < SMALL_PREFIXES.length; i += 1) {
                postfix = SMALL_PREFIXES[i];
                iExp += 3;
                if (iExp >= 0) {
                    break;
                }
                if (i >= SMALL_PREFIXES.length - 1) {
                    return str;
                }
            }
        }
        else {
            // For 12345 the exponent 4 drops to 1 with "k". Values beyond "E" are returned in
            // exponent form.
            for (int i = 0; iExp > 2; i += 1) {
                if (i >= LARGE_PREFIXES.length) {
                    return str;
                }
                postfix = LARGE_PREFIXES[i];
                iExp -= 3;
            }
        }
        while (sigDigits < iExp + 1) {
            ++sigDigits;
            mantissa += '0';
        }
        // The point goes after iExp+1 digits. Exponent 1 gives "12.3"; exponent 2 gives "123" with
        // no point.
        if (iExp + 1 < sigDigits) {
            mantissa = mantissa.substring(0, iExp + 1) + '.'
                    + mantissa.substring(iExp + 1);
        }
        return result + mantissa + postfix;
    }

    /**
     * Format a duration in nanoseconds as a string in seconds with an SI
     * prefix and three significant digits (e.g. 12.3ms).
     * 
     * @param nanos
     *            duration to format
     * @return formatted duration
     */
    public static String formatDuration(long nanos) {
        // 12,300,000 ns is 0.0123 s, which formats as "12.3ms".
        return formatSi(nanos / 1.0e9, 3) + 's';
    }
}
