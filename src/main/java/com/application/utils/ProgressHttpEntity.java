/*
 * Extends a multipart entity so that, while the entity is written, a listener receives the running
 * total of bytes sent. writeTo wraps the target stream in a counting filter before the parent
 * writes to it.
 */
package com.application.utils;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

public class ProgressHttpEntity extends org.apache.http.entity.mime.MultipartEntity {

    public interface ProgressListener {
        void onProgress(long bytesSent);
    }
    private final ProgressListener listener;

    public ProgressHttpEntity(ProgressListener listener) {
        this.listener = listener;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        super.writeTo(new ProgressOutputStream(out, listener));
    }

    public static class ProgressOutputStream extends FilterOutputStream {
        private long bytesWritten;
        private final ProgressListener listener;

        public ProgressOutputStream(OutputStream out, ProgressListener listener) {
            super(out);
            this.listener = listener;
            bytesWritten = 0L;
        }

        @Override
        public void write(int oneByte) throws IOException {
            out.write(oneByte);
            bytesWritten += 1;
            listener.onProgress(bytesWritten);
        }

        /**
         * Overriding the array write keeps each chunk a single call to the wrapped stream, instead
         * of FilterOutputStream's byte-by-byte default.
         */
        @Override
        public void write(byte[] buffer, int offset, int length) throws IOException {
            // The listener gets the cumulative count, not the increment: writes of 1024 and then
            // 500 bytes report 1024 and then 1524.
            out.write(buffer, offset, length);
            bytesWritten += length;
            listener.onProgress(bytesWritten);
        }
    }
}
