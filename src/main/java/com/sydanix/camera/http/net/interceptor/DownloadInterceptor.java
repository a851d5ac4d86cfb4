package com.sydanix.camera.http.net.interceptor;

import java.io.IOException;

import m.a0;
import m.b0;
import m.g0;
import m.i0;
import m.j0;

import n.c_2;
import n.e_2;
import n.i;
import n.p_2;

/**
 * Wraps each response body so that reading it reports progress to the listener given here.
 */
public class DownloadInterceptor implements a0 {

    private DownloadProgressListener progressListener;

    public DownloadInterceptor(DownloadProgressListener progressListener) {
        this.progressListener = progressListener;
    }

    @Override
    public i0 intercept(a_2 chain) throws IOException {
        g0 originalRequest = chain.request();
        i0 originalResponse;
        originalResponse = chain.d(originalRequest);
        return originalResponse.G()
                .b(new DownloadProgressResponseBody(originalResponse.s(), progressListener))
                .c();
    }

    /**
     * Type and length come straight from the wrapped body; only reads are intercepted.
     */
    private static class DownloadProgressResponseBody extends j0 {
        private final j0 responseBody;
        private final DownloadProgressListener progressListener;
        private e_2 bufferedSource;

        /**
         * 包装完成的BufferedSource
         *
         * @param responseBody     响应体
         * @param progressListener 进度回调接口
         */
        public DownloadProgressResponseBody(j0 responseBody,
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
        public b0 contentType() {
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
        public e_2 source() {
            // Wrapped once and cached, so repeated source() calls share one running byte count.
            if (bufferedSource == null) {
                bufferedSource = p_2.d(source(responseBody.source()));
            }
            return bufferedSource;
        }

        private n.a0 source(n.a0 source) {
            return new i(source) {
                // Each wrapped source has its own counter, starting from zero for every response.
                long totalBytesRead = 0L;

                @Override
                public long read(c_2 sink, long byteCount) throws IOException {
                    long bytesRead = super.read(sink, byteCount);
                    // read() returns the number of bytes read, or -1 if this source is exhausted.
                    totalBytesRead += bytesRead != -1 ? bytesRead : 0;
                    // A final -1 read adds nothing, so reads of 4096, 1024, then -1 give 5120 with
                    // done true; with no listener, reads still work.
                    if (progressListener != null) {
                        progressListener.update(totalBytesRead, responseBody.contentLength(), bytesRead == -1);
                    }
                    return bytesRead;
                }
            };
        }
    }

    /**
     * bytesRead is cumulative, not per chunk, and done is true only on the read that hits end of
     * input.
     */
    public interface DownloadProgressListener {
        void update(long bytesRead, long contentLength, boolean done);
    }
}
