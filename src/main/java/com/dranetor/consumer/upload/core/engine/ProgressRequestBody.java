package com.dranetor.consumer.upload.core.engine;

import com.dranetor.consumer.upload.core.listener.ProgressListener;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * Decorates a RequestBody and reports cumulative bytes as they are written.
 */
public class ProgressRequestBody extends RequestBody
{

    private final RequestBody delegate;
    private final ProgressListener listener;
    private BufferedSink sink;

    public ProgressRequestBody( RequestBody body, ProgressListener listener )
    {
        delegate = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException
    {
        return delegate.contentLength();
    }

    @Override
    public MediaType contentType()
    {
        return delegate.contentType();
    }

    @Override
    public void writeTo( BufferedSink sink ) throws IOException
    {
        // The wrapping sink is built for each write, so a retried writeTo goes to the new request
        // and counts from zero.
        this.sink = Okio.buffer( wrapSink( sink ) );
        delegate.writeTo( this.sink );
        this.sink.flush();
    }

    /**
     * Wrap the sink, counting up bytes as they're uploaded
     * @param sink Original sink
     * @return Counting sink
     */
    private Sink wrapSink( Sink sink )
    {
        return new ForwardingSink( sink )
        {

            long total = 0;
            long writtenBytes = 0;

            @Override
            public void write( Buffer source, long byteCount ) throws IOException
            {
                super.write( source, byteCount );
                // contentLength is read lazily on the first write. A length of 0 makes it read
                // again on every write.
                if ( total == 0 )
                {
                    total = contentLength();
                }
                writtenBytes += byteCount;
                // The listener is called after the delegate write succeeds, so counts only reflect
                // bytes that were accepted.
                listener.onProgress( writtenBytes, total );
            }
        };
    }
}
