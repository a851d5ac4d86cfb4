/*
 * Wraps another request body and passes on its type and length unchanged. On writeTo it routes the
 * delegate's bytes through a counting sink, so the listener gets the running total each time a
 * chunk reaches the real sink.
 */
package com.sydanix.camera.http.net.util;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;

/**
 * A request body that reports how much of it has been written.
 */
public class CountingRequestBody extends RequestBody {
    private final RequestBody delegate;
    private final Listener listener;

    public interface Listener {
        void onRequestProgress(long bytesWritten, long contentLength);
    }

    public CountingRequestBody(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() throws IOException {
        return delegate.contentLength();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // Read once per write; an unknown length comes through as -1 on every callback.
        final long contentLength = contentLength();
        BufferedSink counting = Okio.buffer(new ForwardingSink(sink) {
            private long bytesWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // Counts only after the write to the real sink returns, so a failed write is not
                // reported.
                bytesWritten += byteCount;
                if (listener != null) {
                    listener.onRequestProgress(bytesWritten, contentLength);
                }
            }
        });
        delegate.writeTo(counting);
        // The Okio buffer keeps a trailing part until flushed; without this the last bytes and the
        // final callback would never come.
        counting.flush();
    }
}
