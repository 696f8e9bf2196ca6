/*
 * Wraps another request body, forwarding its content type and length, and counts the bytes as they
 * are written to the network sink. After each write it reports the running total and the total
 * length to a Listener, which HttpUtils uses for upload progress.
 */
package com.fenvabex.network.http;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

public final class RequestBodyWrapper extends RequestBody {

    private RequestBody delegate;
    private Listener listener;
    private CountingSink countingSink;

    public RequestBodyWrapper(RequestBody delegate, Listener listener) {
        this.delegate = delegate;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return delegate.contentType();
    }

    @Override
    public long contentLength() {
        try {
            return delegate.contentLength();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // -1 tells OkHttp the length is unknown; the listener then receives -1 as its total.
        return -1;
    }

    @Override
    public void writeTo(@NonNull BufferedSink sink) throws IOException {
        // A fresh counting sink for each write, so a re-sent body counts from zero again.
        countingSink = new CountingSink(sink);
        BufferedSink bufferedSink = Okio.buffer(countingSink);
        delegate.writeTo(bufferedSink);
        // Flushing pushes the bytes still held in the Okio buffer through the counting sink;
        // without it the tail of the body would be neither sent nor counted.
        bufferedSink.flush();
    }

    /**
     * Listen request up progress.
     */
    public interface Listener {

        void onRequestProgress(long bytesWritten, long contentLength);
    }

    protected final class CountingSink extends ForwardingSink {

        private long bytesWritten;

        public CountingSink(Sink delegate) {
            super(delegate);
            this.bytesWritten = 0L;
        }

        @Override
        public void write(@NonNull Buffer source, long byteCount) throws IOException {
            super.write(source, byteCount);
            // Counted only after the underlying write succeeds; contentLength is queried again on
            // every write.
            bytesWritten += byteCount;
            listener.onRequestProgress(bytesWritten, contentLength());
        }
    }
}
