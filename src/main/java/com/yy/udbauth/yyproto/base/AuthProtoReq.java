package com.yy.udbauth.yyproto.base;

/**
 * A module request that the app hands in; HPmarshall writes it into the buffer and returns the
 * packet's bytes.
 */
public abstract class AuthProtoReq {
	public abstract int modType();

	public abstract int reqType();

	public abstract byte[] HPmarshall(AuthMshBuffer buffer);
}
