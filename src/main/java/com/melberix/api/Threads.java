/*
 * Wraps Thread.sleep so callers need not handle the checked InterruptedException.
 */
package com.melberix.api;

public class Threads {
	/**
	 * Sleeps for the given time; an interrupt ends the pause early and stays set on the thread.
	 */
	public static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}
}
