package uk.co.norrotec.util;

/**
 * Log entry severity
 * 
 */
public enum LogLevel {
    /** Don't log anything */
    NONE,

    /** Error that requires termination of the program */
    FATAL,

    /** Error that does not require termination */
    ERROR,

    /** Warning */
    WARN,

    /** Information (e.g. "Connected to file ...") */
    INFO,

    /** Detailed trace information */
    TRACE,

    /** Developers debugging information */
    DEBUG
}
