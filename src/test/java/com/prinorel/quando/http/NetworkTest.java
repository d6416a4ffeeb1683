/*
 * Checks Network.performRequest against HttpURLConnector answers built by hand, and checks
 * ByteArrayPool on its own. Each connector builds an HttpResponse whose entity's contentLength and
 * inputStream decide how the body is read: -1 with a full stream for a body of unknown length, or
 * 100 with a stream that breaks after 10 bytes for a cut-off body. The pool test returns and
 * borrows arrays in a fixed order, because which array comes back depends on what was returned
 * before and when.
 */
package com.prinorel.quando.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.fail;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.commons.lang3.StringUtils;
import org.junit.Test;

/** Response bodies are read through buffers that the pool lends and takes back. */
public class NetworkTest {

    @Test
    public void bodiesOfUnknownLengthAreReadWholeAgainAndAgain() {
        // 500 repeats of ten digits make a 5,000-character body. Reading it whole and comparing it
        // exactly shows that no part was lost or repeated across buffers.
        final String body = StringUtils.repeat("0123456789", 500);
        Network network = new Network(new HttpURLConnector() {
            @Override
            public HttpResponse connect(HttpRequest<?> request) {
                HttpResponse response = new HttpResponse(200, "OK");
                response.entity = new HttpResponseEntity();
                // A chunked response has no length.
                response.entity.contentLength = -1;
                // Each connect call makes a fresh stream, so the second request reads the whole
                // body again instead of a stream that is already used up.
                response.entity.inputStream = new ByteArrayInputStream(body.getBytes(HttpUtils.UTF8));
                return response;
            }
        });
        // The second request reuses the buffers the first one gave back.
        assertEquals(body, network.performRequest(new HttpStringRequest("Version/Init")));
        assertEquals(body, network.performRequest(new HttpStringRequest("Version/Init")));
    }

    @Test
    public void aBodyCutOffMidReadFailsASuccessButStillReachesTheInvalidResponse() {
        // For a 200 the test expects the failed read to come out as a RuntimeException, not as an
        // empty string.
        Network ok = new Network(connectorCuttingOffTheBody(200));
        try {
            ok.performRequest(new HttpStringRequest("Version/Init"));
            fail("a 200 whose body broke off was read as an empty body");
        } catch (RuntimeException expected) {
        }
        // A 404 is decided by its status (GetUserByPhone reads it as no user), whatever the body.
        Network notFound = new Network(connectorCuttingOffTheBody(404));
        // The request overrides parseInvalidResponse, so getting its value back shows the 404 path
        // was reached even though reading the body failed.
        assertEquals("no user", notFound.performRequest(new HttpStringRequest("Users") {
            @Override
            protected String parseInvalidResponse(HttpResponse response, byte[] content) {
                return "no user";
            }
        }));
    }

    private static HttpURLConnector connectorCuttingOffTheBody(final int code) {
        return new HttpURLConnector() {
            @Override
            public HttpResponse connect(HttpRequest<?> request) {
                HttpResponse response = new HttpResponse(code, "");
                response.entity = new HttpResponseEntity();
                response.entity.contentLength = 100;
                // The stream returns '{' for reads 1 to 10, while sent counts 0 to 9. Read 11 sees
                // sent equal to 10 and throws, well short of the declared length of 100.
                response.entity.inputStream = new InputStream() {
                    private int sent;

                    @Override
                    public int read() throws IOException {
                        if (sent++ < 10) {
                            return '{';
                        }
                        throw new IOException("connection reset");
                    }
                };
                return response;
            }
        };
    }

    @Test
    public void poolLendsTheSmallestFittingBufferAndKeepsNoMoreThanItsLimit() {
        // The limit of 1000 caps the total size of the arrays the pool keeps.
        ByteArrayPool pool = new ByteArrayPool(1000);
        byte[] a = new byte[600];
        byte[] b = new byte[300];
        byte[] c = new byte[500];
        pool.returnBuf(a);
        pool.returnBuf(b);
        // Both the 600 and the 300 array fit a request for 200. The 300 array is the smallest that
        // fits, so that exact object is lent.
        assertSame(b, pool.getBuf(200));
        // 600 + 300 + 500 is over the limit: the buffer returned longest ago goes.
        pool.returnBuf(b);
        // With b back, the pool holds 600 + 300 = 900. Adding c makes 1,400, which is over the
        // limit, so a, returned first, is dropped, leaving 300 + 500 = 800.
        pool.returnBuf(c);
        // Of the kept arrays b (300) and c (500), only c fits a request for 400.
        assertSame(c, pool.getBuf(400));
        // 550 fits neither kept array, and a was dropped, so a different array is lent.
        assertNotSame(a, pool.getBuf(550));
    }
}
