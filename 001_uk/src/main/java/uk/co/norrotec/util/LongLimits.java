package uk.co.norrotec.util;

import java.math.BigInteger;

/**
 * Constants related to the limits of the long data type
 * 
 */
public final class LongLimits {
    /** Maximum value as a BigInteger */
    private static final BigInteger LONG_MAX = BigInteger
            .valueOf(Long.MAX_VALUE);

    /** Range of an unsigned long */
    public static final BigInteger UNSIGNED_LONG_RANGE = LONG_MAX
            .add(BigInteger.valueOf(1)).multiply(BigInteger.valueOf(2));

    /**
     * Hidden constructor for utility class
     */
    private LongLimits() {
    }
}
