/*
 * A checked exception with no message or fields of its own.
 */
package com.solrara.util;

public class UnknownException extends Exception {
	private static final long serialVersionUID = 1L;
}
