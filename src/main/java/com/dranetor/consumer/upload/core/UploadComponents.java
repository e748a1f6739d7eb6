/*
 * Hooks for a request-specific upload source and parser; UploadTask uses its built-in engine only
 * when none are supplied.
 */
package com.dranetor.consumer.upload.core;

import com.dranetor.consumer.upload.core.parser.ResultParser;
import com.dranetor.consumer.upload.core.source.UploadSource;

public class UploadComponents
{

    public UploadSource createSource()
    {
        throw null;
    }

    public ResultParser createParser()
    {
        throw null;
    }
}
