/*
 * Named, growable list of a record's fields. Elements keep the order in which they were added, and
 * duplicates are allowed.
 */
package com.vector.ae.mwlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Contenedor con nombre de los campos de un registro (un objeto de la respuesta, un bloque ERROR o WARNING).
 */
public class ListContainerDataModel extends DataModel {

	/** Elementos en el orden en que se anaden. */
	private final List<DataModel> elements = new ArrayList<>();

	public ListContainerDataModel(String name) {
		super(name);
	}

	public void add(DataModel dataModel) {
		elements.add(dataModel);
	}

	public DataModel get(int position) {
		// position counts from zero. Out of range throws IndexOutOfBoundsException.
		return elements.get(position);
	}

	public int size() {
		return elements.size();
	}
}
