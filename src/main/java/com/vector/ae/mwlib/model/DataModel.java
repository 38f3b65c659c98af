/*
 * Common base of request and reply elements. It holds only the element name, which is fixed at
 * construction.
 */
package com.vector.ae.mwlib.model;

/**
 * Elemento con nombre de una peticion o de una respuesta: un campo o un contenedor de elementos.
 */
public abstract class DataModel {

	/** Nombre del elemento. */
	private final String name;

	protected DataModel(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}

	/**
	 * El texto es el nombre del elemento.
	 */
	@Override
	public String toString() {
		// toString gives the bare name, so printing any element shows only its name.
		return name;
	}
}
