/*
 * Keeps one shared packet buffer pool: alloc creates it only when none exists, release clears and
 * drops it, and get returns the current one.
 */
package com.yy.udbauth.yyproto.protomgr;

import com.yy.udbauth.yyproto.base.IByteBufferPool;
import com.yy.udbauth.yyproto.base.MshByteBufferPool;

import java.util.concurrent.atomic.AtomicReference;

/**
 * <p>
 * Packet 工作中用到的buffer 池
 * </p>
 */
public class SignalByteBufferPool{
	public static AtomicReference<IByteBufferPool> mSigByteBufferPool =  new AtomicReference<IByteBufferPool>(null);

	public static synchronized void release(){
		if(mSigByteBufferPool.get()!=null){
			mSigByteBufferPool.get().clear();
			mSigByteBufferPool.set(null);
		}
	}
	
	public static synchronized void alloc(){
		if(mSigByteBufferPool.get()==null){
			mSigByteBufferPool.set(new MshByteBufferPool());
		}
	}

	/**
	 * Unsynchronized read; returns null before alloc or after release, so callers must check.
	 */
	public static IByteBufferPool get(){
		return mSigByteBufferPool.get();
	}
}
