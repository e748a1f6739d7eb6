/*
 * Uploads a small PDF to a local HttpServer that answers the first request with 408 and the second
 * with 200 and a body. MultipartUploadEngine.execute must send the file again in full, return the
 * second reply's body and report progress up to the file's length once.
 */
package com.dranetor.consumer.upload.core.engine;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.dranetor.consumer.upload.core.UploadRequest;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** The upload of a picked file to its signed storage address. */
@RunWith(RobolectricTestRunner.class)
public class MultipartUploadEngineTest {

    /** Storage that asks for the upload again (408) gets the whole file the second time, and progress counts it once. */
    @Test
    public void repeatedUploadSendsTheWholeFileAgain() throws Exception {
        byte[] pdf = "%PDF-1.4\n1 0 obj <</Type /Catalog>> endobj\n%%EOF\n".getBytes();
        File file = File.createTempFile("prescription", ".pdf");
        Files.write(file.toPath(), pdf);
        List<byte[]> received = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, which is read back when the upload address is
        // built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/bucket/rx.pdf", exchange -> {
            received.add(exchange.getRequestBody().readAllBytes());
            // The first request gets 408 and no body, and any later one gets 200 with the body
            // "stored".
            byte[] answer = received.size() == 1 ? new byte[0] : "stored".getBytes();
            // A length of -1 tells HttpServer the response has no body.
            exchange.sendResponseHeaders(received.size() == 1 ? 408 : 200, answer.length == 0 ? -1 : answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        try {
            List<Long> written = new CopyOnWriteArrayList<>();
            UploadRequest request = new UploadRequest(new HashMap<>(), "1", file.getPath(), "application/pdf",
                    "http://127.0.0.1:" + server.getAddress().getPort() + "/bucket/rx.pdf", null, null, null);
            // execute returns the successful reply's body, and the callback records each
            // bytes-written count it reports.
            assertEquals("stored", new MultipartUploadEngine().execute(request, (bytes, total) -> written.add(bytes)));
            assertEquals(2, received.size());
            // The second request's body is the file byte for byte.
            assertArrayEquals(pdf, received.get(1));
            // The last progress value equals the file length, not twice it, so the repeated send
            // is not added on top.
            assertEquals(Long.valueOf(pdf.length), written.get(written.size() - 1));
        } finally {
            // stop(0) shuts the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
