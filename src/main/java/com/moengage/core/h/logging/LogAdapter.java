package com.moengage.core.h.logging;

/**
 * Output target for log messages; isLoggable is checked first so rejected levels cost no message
 * formatting.
 */
public interface LogAdapter {

    /**
     * Method in which all the logs are printed. Implementing class can choose how to print the logs.
     */
    void printLog(int level, String tag, String subTag, String message, Throwable throwable);


    /**
     * @param logLevel current log message level.
     *
     * @return true, if the adapter accepts the given log level, otherwise false
     */
    boolean isLoggable(int logLevel);
}
