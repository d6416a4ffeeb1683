package com.prinorel.quando.http;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * Keeps returned byte buffers for reuse, so reading responses does not allocate a new buffer each
 * time. The buffers kept add up to at most sizeLimit bytes; when a return goes over it, the
 * buffers that were used least recently are dropped.
 */
public class ByteArrayPool {

	/** The kept buffers, smallest first. */
	private final List<byte[]> bySize = new ArrayList<>();
	/** The same buffers, least recently used first. */
	private final List<byte[]> byLastUse = new LinkedList<>();
	private final int sizeLimit;
	private int currentSize;

	public ByteArrayPool(int sizeLimit) {
		this.sizeLimit = sizeLimit;
	}

	/**
	 * @return the smallest kept buffer that holds at least len bytes, or a new one of exactly len
	 * bytes. Its content is not cleared.
	 */
	public synchronized byte[] getBuf(int len) {
		for (int i = 0; i < bySize.size(); i++) {
			byte[] buf = bySize.get(i);
			if (buf.length >= len) {
				currentSize -= buf.length;
				bySize.remove(i);
				byLastUse.remove(buf);
				return buf;
			}
		}
		return new byte[len];
	}

	/**
	 * Takes a buffer back. A null buffer, or one larger than the whole pool, is not kept.
	 */
	public synchronized void returnBuf(byte[] buf) {
		if (buf == null || buf.length > sizeLimit) {
			return;
		}
		byLastUse.add(buf);
		int pos = 0;
		while (pos < bySize.size() && bySize.get(pos).length < buf.length) {
			pos++;
		}
		bySize.add(pos, buf);
		currentSize += buf.length;
		while (currentSize > sizeLimit) {
			byte[] oldest = byLastUse.remove(0);
			bySize.remove(oldest);
			currentSize -= oldest.length;
		}
	}
}
