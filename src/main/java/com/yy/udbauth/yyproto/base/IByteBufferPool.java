package com.yy.udbauth.yyproto.base;

import java.nio.ByteBuffer;

/**
 * Hands out ByteBuffers of at least a capacity and takes them back for reuse.
 */
public interface IByteBufferPool {
	ByteBuffer get(int capacity);

	void put(ByteBuffer buffer);

	void clear();
}
