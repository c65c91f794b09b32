/*
 * Checks that PooledByteArrayOutputStream grows past its first pooled buffer without losing or
 * reordering bytes, and that both the outgrown buffer and the final one go back to the
 * ByteArrayPool.
 */
package app.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.android.volley.toolbox.ByteArrayPool;

import org.junit.Test;

public class PooledByteArrayOutputStreamTest {
    @Test
    public void bytesPastTheFirstBufferComeBackInOrderAndCloseReturnsTheBuffer() throws Exception {
        ByteArrayPool pool = new ByteArrayPool(4096);
        PooledByteArrayOutputStream out = new PooledByteArrayOutputStream(pool, 0);
        byte[] data = new byte[1000];
        for (int i = 0; i < data.length; i++)
            data[i] = (byte) i;
        for (int i = 0; i < 10; i++)
            out.write(data[i]);
        // One-byte and bulk writes together cover both write paths.
        out.write(data, 10, 990);
        assertArrayEquals(data, out.toByteArray());
        out.close();
        // The first buffer, 256 bytes, went back when the stream grew to (10 + 990) * 2; that one on close.
        assertEquals(2000, pool.getBuf(1500).length);
        assertEquals(256, pool.getBuf(200).length);
    }
}
