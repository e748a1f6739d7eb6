/*
 * Wraps the raw response string unchanged as an UploadResult that always reports success with a
 * null message, so any failure must come from the engine.
 */
package com.dranetor.consumer.upload.core.parser;

public class PassThroughResultParser extends ResultParser
{

    @Override
    public UploadResult<String> parse( final String response )
    {
        return new UploadResult<String>( response )
        {
            @Override
            public boolean isSuccess()
            {
                return true;
            }

            @Override
            public String getMessage()
            {
                return null;
            }
        };
    }
}
