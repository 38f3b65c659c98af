/*
 * Base for services that must offer a public clone method.
 */
package com.vector.ae.mwlib.service;

public abstract class AbstractIService implements IService, Cloneable {

	@Override
	public abstract Object clone();
}
