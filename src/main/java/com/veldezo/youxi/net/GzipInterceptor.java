/*
 * Requests gzip-compressed responses and unpacks them as they are read, so callers receive plain
 * bytes. intercept adds the Accept-Encoding header, sends the request on down the chain, and, when
 * the reply is marked gzip, swaps its body for the decompressing wrapper built by gunzip.
 */
package com.veldezo.youxi.net;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

public final class GzipInterceptor implements Interceptor {
    @Override public Response intercept(Chain chain) throws IOException {
        Response originalResponse = chain.proceed(chain.request().newBuilder()
                .header("Accept-Encoding", "gzip")
                .build());
        String encoding = originalResponse.header("Content-Encoding");
        // The match is exact and case-sensitive, so a reply with no Content-Encoding, or any other
        // value, is returned untouched.
        if (encoding != null && encoding.equals("gzip")) {
            Response.Builder builder = originalResponse.newBuilder();
            ResponseBody responseBody = gunzip(originalResponse.body());
            builder.body(responseBody);
            return builder.build();
        } else {
            return originalResponse;
        }
    }

    /**
     * The wrapper streams on demand: nothing is decompressed until a caller opens source() and
     * reads.
     */
    private ResponseBody gunzip(final ResponseBody body) {
        return new ResponseBody() {
            @Override public MediaType contentType() {
                return body.contentType();
            }

            @Override public BufferedSource source() {
                return Okio.buffer(new GzipSource(body.source()));
            }

            // The decompressed size can't be known before reading, so -1 reports the length as
            // unknown.
            @Override public long contentLength() {
                return -1;
            }
        };
    }
}
