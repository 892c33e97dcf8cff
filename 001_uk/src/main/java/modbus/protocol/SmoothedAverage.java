package modbus.protocol;

/**
 * Smoothed running average and mean deviation of a series of samples.
 */
public class SmoothedAverage {
    
    private long average;
    
    private long deviation;
    
    private long sampleCount;
    
    /** Upper limit for the smoothing divisor. */
    private long maxSamples;

    public SmoothedAverage () {
        average = 0;
        deviation = 0;
        sampleCount = 0;
        maxSamples = 20;
    } // constructor

    /**
     * Adds a sample.
     *
     * @param time the sample value
     */
    public synchronized void addSample (long time) {
        // The first sample sets the average directly, with zero deviation.
        if (sampleCount == 0) {
            average = time;
            deviation = 0;
            sampleCount = 1;
        } // if first sample
        else {
            // The divisor grows to maxSamples and then stays there, so each new sample then moves
            // the average by 1/20 of its difference.
            if (sampleCount < maxSamples)
                ++sampleCount;
            long diff = time - average;
            long absdiff = Math.abs (diff) - deviation;
            // Example: average 100, sample 140, count 2 gives an average of 120 and a deviation of
            // 20. With integer division, a difference smaller than the count changes nothing.
            average = average + diff / sampleCount;
            deviation += absdiff / sampleCount;
        } // else not first sample
    } // addSample (long)

    /**
     * Gets the average.
     *
     * @return smoothed average
     */
    public synchronized long getAverage () {
        return (average);
    } // getAverage

    /**
     * Gets the deviation.
     *
     * @return smoothed mean deviation
     */
    public synchronized long getDeviation () {
        return (deviation);
    } // getDeviation
} // SmoothedAverage
