package com.prinorel.quando.http;

import java.io.ByteArrayOutputStream;

/**
 * A ByteArrayOutputStream whose buffers come from a ByteArrayPool and go back to it: when the
 * stream grows, and on close.
 */
public class PoolingByteArrayOutputStream extends ByteArrayOutputStream {

	/** Starting capacity when the one asked for is smaller, e.g. an unknown length of -1. */
	private static final int MIN_SIZE = 256;

	private final ByteArrayPool pool;

	public PoolingByteArrayOutputStream(ByteArrayPool pool, int size) {
		this.pool = pool;
		buf = pool.getBuf(Math.max(size, MIN_SIZE));
	}

	@Override
	public synchronized void write(byte[] buffer, int offset, int len) {
		ensureCapacity(len);
		super.write(buffer, offset, len);
	}

	@Override
	public synchronized void write(int oneByte) {
		ensureCapacity(1);
		super.write(oneByte);
	}

	/**
	 * Returns the buffer to the pool. The stream must not be used afterwards.
	 */
	@Override
	public void close() {
		pool.returnBuf(buf);
		buf = null;
	}

	/**
	 * Swaps in a pooled buffer at least twice as large when count + extra bytes do not fit.
	 */
	private void ensureCapacity(int extra) {
		if (count + extra <= buf.length) {
			return;
		}
		byte[] larger = pool.getBuf(Math.max(count + extra, buf.length * 2));
		System.arraycopy(buf, 0, larger, 0, count);
		pool.returnBuf(buf);
		buf = larger;
	}
}
