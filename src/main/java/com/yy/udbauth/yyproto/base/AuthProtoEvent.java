package com.yy.udbauth.yyproto.base;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * A module event of the native library, read from its little-endian packet.
 */
public abstract class AuthProtoEvent {
	public abstract int modType();

	public abstract int eventType();

	public abstract void unmarshal(byte[] data);

	protected static ByteBuffer wrap(byte[] data) {
		return ByteBuffer.wrap(data).order(ByteOrder.LITTLE_ENDIAN);
	}
}
