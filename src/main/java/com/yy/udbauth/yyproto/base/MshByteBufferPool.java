package com.yy.udbauth.yyproto.base;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Reuses the buffers given back; a buffer is handed out again when it is large enough.
 */
public class MshByteBufferPool implements IByteBufferPool {
	private final List<ByteBuffer> mFree = new ArrayList<ByteBuffer>();

	@Override
	public synchronized ByteBuffer get(int capacity) {
		for (Iterator<ByteBuffer> it = mFree.iterator(); it.hasNext(); ) {
			ByteBuffer buffer = it.next();
			if (buffer.capacity() >= capacity) {
				it.remove();
				buffer.clear();
				return buffer;
			}
		}
		return ByteBuffer.allocate(capacity);
	}

	@Override
	public synchronized void put(ByteBuffer buffer) {
		if (buffer != null) {
			mFree.add(buffer);
		}
	}

	@Override
	public synchronized void clear() {
		mFree.clear();
	}
}
