package com.dranetor.consumer.upload.core.parser;

/**
 * Turns a response body into an UploadResult.
 */
public abstract class ResultParser
{

    /**
     * Parse input string to generic result object
     * @param response input response string
     * @return result object
     */
    public abstract UploadResult parse( String response );
}
