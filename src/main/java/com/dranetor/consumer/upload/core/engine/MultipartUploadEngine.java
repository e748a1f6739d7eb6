package com.dranetor.consumer.upload.core.engine;

import android.text.TextUtils;

import com.dranetor.consumer.upload.http.HttpExecutor;
import com.dranetor.consumer.upload.core.UploadRequest;
import com.dranetor.consumer.upload.core.listener.ProgressListener;

import j.Headers;
import j.MediaType;
import j.MultipartBody;
import j.Request;
import j.RequestBody;
import j.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class MultipartUploadEngine extends UploadEngine
{

    /**
     * The request id is concatenated with the decimal hash of the file name to form the request
     * tag.
     */
    private String requestKey( final UploadRequest request )
    {
        return request.getId() + request.getFileName().hashCode();
    }

    @Override
    public String execute( final UploadRequest request, ProgressListener progressListener ) throws IOException
    {
        final File file = new File( request.getFileName() );

        MultipartBody.Builder builder = new MultipartBody.Builder();
        // The multipart builder and its file part are assembled here, but only requestBody below
        // is sent.
        builder.setType( MultipartBody.b_4 );

        if ( request.getFormParams() != null && !request.getFormParams().isEmpty() )
        {
            for ( Map.Entry<String, String> entry: request.getFormParams().entrySet() )
            {
                builder.addFormDataPart( entry.getKey(), entry.getValue() );
            }
        }

        String mimeType = request.getMimeType();
        if ( TextUtils.isEmpty( mimeType ) )
        {
            // A missing MIME type becomes an empty string, so MediaType parsing gets a non-null
            // value.
            mimeType = "";
        }
        //Add image file
        builder.addPart( Headers.of( "Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\"" ),
            RequestBody.create( MediaType.c( "image/*" ),file ) );

        RequestBody requestBody = RequestBody.create( MediaType.c( mimeType ), file );
        // The file body is wrapped so the bytes written report progress to the listener.
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody,progressListener);

        Request.Builder buildRequest = new Request.Builder();
        buildRequest.i( requestKey( request ) );
        buildRequest.j( request.getUrl() );
        buildRequest.c( "Content-Type", request.getMimeType() );

        buildRequest.g( progressRequestBody );

        Request okHttpRequest = buildRequest.b();

        Response response = HttpExecutor.execute( okHttpRequest );
        // A null response from the executor is treated as cancellation and surfaces to UploadTask
        // as I/O error code 1.
        if ( response == null )
        {
            throw new IOException( "Cancelled" );
        }

        if ( !response.I() )
        {
            throw new IOException( response.toString() );
        }

        // The whole body is read into a String, so large responses are held fully in memory.
        return response.body().string();

    }
}
