/*
 * Typed ArrayList with a fixed serialVersionUID that adds no behavior of its own.
 */
package com.solrara.bean;

import java.util.ArrayList;

public class ItemList<T> extends ArrayList<T> {
	private static final long serialVersionUID = 1L;
}
