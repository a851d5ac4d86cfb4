/*
 * Replaces each response body with one that reports download progress to a listener as the body is
 * read. The wrapper takes its content type and length from the real body and serves a buffered
 * source over a counting ForwardingSource. Each read adds its byte count to a running total and
 * passes that total, the length and an end-of-stream flag to the listener. Progress is reported
 * only while the caller reads the body, on the thread doing the reading.
 */
package com.sydanix.camera.http.net.interceptor;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;

public class DownloadInterceptor implements Interceptor {

    private DownloadProgressListener progressListener;

    public DownloadInterceptor(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request originalRequest = chain.request();
        Response originalResponse;
        originalResponse = chain.proceed(originalRequest);
        // Status, headers and every other part of the real response are copied unchanged; only the
        // body is swapped.
        return originalResponse.newBuilder()
                .body(new DownloadProgressResponseBody(originalResponse.body(), progressListener))
                .build();
    }

    private static class DownloadProgressResponseBody extends ResponseBody {
        private final ResponseBody responseBody;
        private final DownloadProgressListener progressListener;
        private BufferedSource bufferedSource;

        /**
         * 包装完成的BufferedSource
         *
         * @param responseBody     响应体
         * @param progressListener 进度回调接口
         */
        public DownloadProgressResponseBody(ResponseBody responseBody,
                                            DownloadProgressListener progressListener) {
            this.responseBody = responseBody;
            this.progressListener = progressListener;
        }

        /**
         * 重写调用实际的响应体的contentType
         *
         * @return MediaType
         */
        @Override
        public MediaType contentType() {
            return responseBody.contentType();
        }

        /**
         * 重写调用实际的响应体的contentLength
         *
         * @return contentLength
         */
        @Override
        public long contentLength() {
            return responseBody.contentLength();
        }

        /**
         * 重写进行包装source
         *
         * @return BufferedSource
         */
        @Override
        public BufferedSource source() {
            // Built once and cached so repeated source() calls share one byte counter instead of
            // stacking new wrappers.
            if (bufferedSource == null) {
                bufferedSource = Okio.buffer(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private okio.Source source(okio.Source source) {
            return new ForwardingSource(source) {
                // Running total for this body; it starts at zero and only grows.
                long totalBytesRead = 0L;

                @Override
                public long read(Buffer sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    if (progressListener != null) {
                        // Example: a 16384-byte body read as 8192, 8192, then -1 reports
                        // (8192,16384,false), (16384,16384,false), (16384,16384,true).
                        progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }

    /**
     * Receives the running byte total, the body's reported length (-1 if unknown) and a flag set
     * once the source is exhausted.
     */
    public interface DownloadProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }
}
