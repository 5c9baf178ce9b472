package com.yy.udbauth.yyproto.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A growable little-endian buffer taken from the pool, or allocated when the pool is null.
 * freeBuffer gives it back.
 */
public class AuthMshBuffer {
	private final IByteBufferPool mPool;
	private ByteBuffer mBuffer;

	public AuthMshBuffer(int capacity, IByteBufferPool pool) {
		mPool = pool;
		mBuffer = (pool != null ? pool.get(capacity) : ByteBuffer.allocate(capacity)).order(ByteOrder.LITTLE_ENDIAN);
	}

	public AuthMshBuffer pushInt(int value) {
		ensure(4);
		mBuffer.putInt(value);
		return this;
	}

	/**
	 * Writes the length as an int, then the bytes.
	 */
	public AuthMshBuffer pushBytes(byte[] value) {
		pushInt(value.length);
		ensure(value.length);
		mBuffer.put(value);
		return this;
	}

	public byte[] toBytes() {
		byte[] out = new byte[mBuffer.position()];
		ByteBuffer written = mBuffer.duplicate();
		written.flip();
		written.get(out);
		return out;
	}

	public void freeBuffer() {
		if (mPool != null && mBuffer != null) {
			mPool.put(mBuffer);
		}
		mBuffer = null;
	}

	private void ensure(int more) {
		if (mBuffer.remaining() < more) {
			ByteBuffer bigger = ByteBuffer.allocate(Math.max(mBuffer.capacity() * 2, mBuffer.position() + more))
					.order(ByteOrder.LITTLE_ENDIAN);
			mBuffer.flip();
			bigger.put(mBuffer);
			mBuffer = bigger;
		}
	}
}
