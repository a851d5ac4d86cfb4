/*
 * Checked exception with an integer ID: the no-argument constructor sets the ID to -255, and the
 * message constructor leaves it at the field default of 0.
 */
package com.evsalor.reliant.customer.exception;

/** 
 * When an unknown exception occurs.
 * 
 */

public class IchUnknownException extends Exception {
	private static final long serialVersionUID = 1L;
	public IchUnknownException() {
		exceptionID = -255;
	}
	public IchUnknownException(String message) {
		super(message);
	}
	private int exceptionID = 0;
	public int getExceptionID() {
		return exceptionID;
	}
	public void setExceptionID(int exceptionID) {
		this.exceptionID = exceptionID;
	}

}
