/*
 * Serializable message base: opecode starts as RETRIEVE and can be changed; every subclass reports
 * version 0.
 */
package com.melberix.api;

import java.io.Serializable;

public abstract class AbstractMessage implements IMessage, Serializable {
	protected byte opecode = RETRIEVE;

	@Override
	public byte getVersion() {
		return 0;
	}

	@Override
	public byte getOpecode() {
		return opecode;
	}

	public void setOpecode(byte opecode) {
		this.opecode = opecode;
	}
}
