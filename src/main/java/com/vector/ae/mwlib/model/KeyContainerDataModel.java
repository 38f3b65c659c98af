/*
 * Named, growable list of rows in a reply matrix. Rows keep the order in which they were added.
 */
package com.vector.ae.mwlib.model;

import java.util.ArrayList;
import java.util.List;

/**
 * Contenedor con nombre de las filas de una matriz (un array de la respuesta: LIST1..n).
 */
public class KeyContainerDataModel extends DataModel {

	/** Filas en el orden en que se anaden. */
	private final List<DataModel> rows = new ArrayList<>();

	public KeyContainerDataModel(String name) {
		super(name);
	}

	public void add(DataModel dataModel) {
		rows.add(dataModel);
	}

	public DataModel get(int position) {
		// position counts from zero. A value outside 0 to size()-1 throws
		// IndexOutOfBoundsException from the list.
		return rows.get(position);
	}

	public int size() {
		return rows.size();
	}
}
