/*
 * Sends an UploadRequest's file to its URL as an HTTP PUT through HttpExecutor. The file body is
 * wrapped in ProgressRequestBody, so written byte counts reach the given ProgressListener. The
 * request is tagged with a key from requestKey, and it gets a Content-Type header only when the
 * request names a MIME type. A null response or a non-success status is thrown as IOException,
 * which UploadTask reports as code 1; otherwise the response body text is returned for parsing.
 */
package com.dranetor.consumer.upload.core.engine;

import android.text.TextUtils;

import com.dranetor.consumer.upload.http.HttpExecutor;
import com.dranetor.consumer.upload.core.UploadRequest;
import com.dranetor.consumer.upload.core.listener.ProgressListener;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import java.io.File;
import java.io.IOException;
import java.util.Map;

public class MultipartUploadEngine extends UploadEngine
{

    /**
     * Request id followed by the decimal hash code of the file name: id "42" with a hash of 1234
     * gives "421234".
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
        builder.setType( MultipartBody.FORM );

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
            mimeType = "";
        }
        //Add image file
        builder.addPart( Headers.of( "Content-Disposition", "form-data; name=\"file\"; filename=\"" + file.getName() + "\"" ),
            RequestBody.create( MediaType.parse( "image/*" ),file ) );

        // With no MIME type the media type is parsed from an empty string, for which OkHttp's
        // MediaType.parse returns null, so the body carries no content type.
        RequestBody requestBody = RequestBody.create( MediaType.parse( mimeType ), file );
        ProgressRequestBody progressRequestBody = new ProgressRequestBody(requestBody,progressListener);

        Request.Builder buildRequest = new Request.Builder();
        buildRequest.tag( requestKey( request ) );
        buildRequest.url( request.getUrl() );
        if ( !TextUtils.isEmpty( request.getMimeType() ) )
        {
            buildRequest.addHeader( "Content-Type", request.getMimeType() );
        }

        buildRequest.put( progressRequestBody );

        Request okHttpRequest = buildRequest.build();

        // A null response is treated as a cancelled call and thrown as an IOException.
        Response response = HttpExecutor.execute( okHttpRequest );
        if ( response == null )
        {
            throw new IOException( "Cancelled" );
        }

        if ( !response.isSuccessful() )
        {
            // OkHttp's Response.toString includes the status code and URL, and this becomes the
            // error message passed on to the callback.
            throw new IOException( response.toString() );
        }

        // string() reads the whole body into memory and closes it.
        return response.body().string();

    }
}
