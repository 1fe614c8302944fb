/*
 * Common message contract: a version, a class id and an operation code, with four operation code
 * constants.
 */
package com.melberix.api;

/*
 * 消息接口
 */
public interface IMessage {
	public final static byte CREATE = 0x3;

	public final static byte DELETE = 0x4;

	public final static byte UPDATE = 0x5;

	public final static byte RETRIEVE = 0x6;
	/**
	 * 获取消息版本.
	 */
	public byte getVersion();

	/**
	 * 获取消息类型ID
	 */
	public byte getClassId();

  /**
   * 获取操作类型
   */
  public byte getOpecode();
}
