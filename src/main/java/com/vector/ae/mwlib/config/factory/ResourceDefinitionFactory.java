package com.vector.ae.mwlib.config.factory;

import com.vector.ae.mwlib.config.ConfigurationException;
import com.vector.ae.mwlib.config.definition.ResourceDefinition;

/******************************************************************
 * Crea el posible recurso que referencia una definicion de resource
 ******************************************************************/
public class ResourceDefinitionFactory {

	// -------------------------------------------------
	// Constructors
	// -------------------------------------------------
	private ResourceDefinitionFactory() {
	}

	// -------------------------------------------------
	// Public static methods
	// -------------------------------------------------
	/**
	 * Crea la instancia correspondiente a una definicion del recurso
	 */
	public static Object createObjectInstance(ResourceDefinition resourceDefinition) throws ConfigurationException {
		// Only the implementation class name is used; a null definition throws
		// NullPointerException here.
		return createObjectInstance(resourceDefinition.getImplClass());
	}

	/**
	 * Crea la instancia correspondiente a la definicion del recurso
	 */
	public static Object createObjectInstance(String implClass) throws ConfigurationException {
		Class<?> objectClass = null;
		
		// Buscar con el cl de contexto
		ClassLoader cl = Thread.currentThread().getContextClassLoader();		
		// The thread's context class loader is tried first and may be null; a miss falls through
		// to this library's own loader below.
		if (cl != null) {
			try {
				objectClass = cl.loadClass(implClass);
			} catch (ClassNotFoundException e) {
				// No encontrado
			} 
		}

		// Buscar con el cl de la propia libreria
		if (objectClass == null) {
			try {
				// If neither loader finds the class, the caller gets ConfigurationException below,
				// never ClassNotFoundException.
				objectClass = Class.forName(implClass);
			} catch (ClassNotFoundException e) {
				// No encontrado
			} 
		}
		
		// No se ha encontrado por ningun camino
		if (objectClass == null) {
			throw new ConfigurationException("No se ha encontrado el Class del objeto: " + implClass);
		}
		
		try {
			// The class needs an accessible no-argument constructor; instantiation and access
			// failures are wrapped in ConfigurationException.
			return objectClass.newInstance();
		} catch (InstantiationException ie) {
			throw new ConfigurationException (ie);
		} catch (IllegalAccessException iae) {
			throw new ConfigurationException (iae);
		}
	}
}
