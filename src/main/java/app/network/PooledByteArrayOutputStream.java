/*
 * A ByteArrayOutputStream that draws its buffers from a Volley ByteArrayPool and returns them.
 * Writes first ensure capacity by swapping in a larger pooled buffer, and close gives the buffer
 * back.
 */
package app.network;

import com.android.volley.toolbox.ByteArrayPool;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

public class PooledByteArrayOutputStream extends ByteArrayOutputStream {

    public final ByteArrayPool pool;

    public PooledByteArrayOutputStream(ByteArrayPool pool, int size) {
        this.pool = pool;
        buf = this.pool.getBuf(Math.max(size, 256));
    }

    public final void ensureCapacity(int additional) {
        if (count + additional <= buf.length) return;
        // For example, with count 200 and a 256-byte buffer, writing 100 bytes needs 300, so a
        // 600-byte buffer is requested.
        byte[] newbuf = pool.getBuf((count + additional) * 2);
        System.arraycopy(this.buf, 0, newbuf, 0, count);
        pool.returnBuf(buf);
        buf = newbuf;
    }

    @Override public void close() throws IOException {
        pool.returnBuf(buf);
        buf = null;
        super.close();
    }

    @Override
    public void finalize() {
        pool.returnBuf(buf);
    }

    @Override
    public synchronized void write(int oneByte) {
        ensureCapacity(1);
        super.write(oneByte);
    }

    @Override
    public synchronized void write(byte[] buffer, int offset, int len) {
        ensureCapacity(len);
        super.write(buffer, offset, len);
    }
}
