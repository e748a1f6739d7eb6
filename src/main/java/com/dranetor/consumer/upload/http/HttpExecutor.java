package com.dranetor.consumer.upload.http;

import j.a0;
import j.c0;
import j.e_2;
import j.x;

import java.io.IOException;
import java.util.concurrent.TimeUnit;

/**
 * One shared HTTP client for uploads, with 30 second timeouts.
 */
public class HttpExecutor {

    private final static x client;

    static {
        x.b builder = new x.b();
        builder.b(30, TimeUnit.SECONDS);
        builder.h(30, TimeUnit.SECONDS);
        client = builder.a();
    }

    /**
     * Blocks the calling thread until the response arrives, so it must not run on the main thread.
     */
    public static c0 execute(a0 request) throws IOException {
        e_2 call = newCall(request);
        return call.d();
    }

    private static e_2 newCall(a0 request) {
        return client.u(request);
    }

}
