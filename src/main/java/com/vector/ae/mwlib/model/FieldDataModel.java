/*
 * Leaf element that carries a fixed text value next to its name.
 */
package com.vector.ae.mwlib.model;

/**
 * Campo con nombre y valor.
 */
public class FieldDataModel extends DataModel {

	/** Valor del campo. */
	private final String value;

	public FieldDataModel(String name, String value) {
		super(name);
		this.value = value;
	}

	public String getValue() {
		return value;
	}
}
