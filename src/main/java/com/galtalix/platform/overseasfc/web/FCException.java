/*
 * Checked error with a message only; FCWebApiImpl turns failed requests and refused replies into
 * it.
 */
package com.galtalix.platform.overseasfc.web;

public class FCException extends Exception {
	public FCException(String message) {
		super(message);
	}
}
