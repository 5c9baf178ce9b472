/*
 * Reinterprets signed Java values as unsigned.
 */
package com.yy.udbauth.yyproto.utils;

/**
 * <p>
 * 与java数据类型相关的一些类方法
 * </p>
 */
public class IntegerUtil {

  /**
   * 获得基本类型无符号整形
   */
  public static long getUnsignedInt(int data)
  {
  	// Masking to the low 32 bits as a long turns -1 into 4294967295.
  	return  data&0x00000000ffffffffL;
  }

  /**
   * 获得基本类型无符号16位
   */
  public static int getUnsingedShort(short data)
  {
  	return  data&0x0000ffff;
  }

}
