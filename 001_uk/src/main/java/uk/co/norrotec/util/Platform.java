package uk.co.norrotec.util;

/**
 * Programs may use functions in this class to customise their behaviour for
 * the operating system that the program is running on.
 * 
 */
public final class Platform {
    /**
     * Hidden constructor for utility class
     */
    private Platform() {
    }

    /**
     * Identify the operating system that the program is running on
     * 
     * @return true if running on Windows
     */
    public static boolean isWindows() {
        // The match is case-sensitive.
        return (System.getProperty("os.name").contains("Windows"));
    }

    /**
     * Check if the program is running on 64-bit Java
     * 
     * @return true if running on 64-bit Java
     */
    public static boolean is64Bit() {
        // HotSpot-based JVMs set the first property and IBM JVMs the second. If neither is set,
        // the JVM is treated as not 64-bit.
        String bitMode = System.getProperty("sun.arch.data.model");
        if (bitMode == null) {
            bitMode = System.getProperty("com.ibm.vm.bitmode");
        }
        if (bitMode == null) {
            return false;
        }
        return bitMode.equals("64");
    }
}
