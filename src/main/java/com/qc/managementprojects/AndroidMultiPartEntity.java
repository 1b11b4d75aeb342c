package com.qc.managementprojects;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;

public class AndroidMultiPartEntity extends MultipartEntity {

    private final ProgressListener listener;

    // 2 parameters constructor with mode & ProgressListener
    public AndroidMultiPartEntity(HttpMultipartMode mode,
                                  final ProgressListener listener) {
        super(mode);
        this.listener = listener;
    }

    // 4 parameters constructor with mode, boundary, charset & ProgressListener
    public AndroidMultiPartEntity(HttpMultipartMode mode, final String boundary,
                                  final Charset charset, final ProgressListener listener) {
        super(mode, boundary, charset);
        this.listener = listener;
    }

    // 1 parameter constructor with ProgressListener
    public AndroidMultiPartEntity(final ProgressListener listener) {
        super();
        this.listener = listener;
    }

    /**
     * Wraps the stream so every byte the multipart body writes passes through the counter. The
     * listener must be non-null, or the first write throws.
     */
    @Override
    public void writeTo(final OutputStream outstream) throws IOException {
        super.writeTo(new CountingOutputStream(outstream, this.listener));
    }

    // Interface ProgressListener to define transferred method
    public static interface ProgressListener {
        public void transferred(long num);

    }

    // Inherit FilterOutputStream class
    public static class CountingOutputStream extends FilterOutputStream {

        private final ProgressListener listener;
        private long transferred;

        // Wraps the stream and counts the bytes written through it
        public CountingOutputStream(final OutputStream out,
                                    final ProgressListener listener) {
            super(out);
            this.listener = listener;
            this.transferred = 0;
        }

        /**
         * Bulk writes go straight to the wrapped stream instead of FilterOutputStream's
         * byte-by-byte loop. write(byte[]) also routes here, so each byte is counted once.
         */
        @Override
        public void write(byte[] b, int off, int len) throws IOException {
            // The total grows only after the write returns, so a write that throws leaves the
            // count unchanged.
            out.write(b, off, len);
            // Add the number of bytes just written
            this.transferred += len;
            // report the number of bytes written so far
            this.listener.transferred(this.transferred);

        }

        /**
         * The listener gets the running total, not the size of this write.
         */
        public void write(int b) throws IOException {
            out.write(b);
            this.transferred++;
            this.listener.transferred(this.transferred);
        }

    }
}
