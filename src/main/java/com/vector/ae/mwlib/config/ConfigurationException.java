/*
 * Checked exception for library or services configuration that cannot be read or is not valid.
 */
package com.vector.ae.mwlib.config;

/**
 * Ocurre cuando la configuracion de la libreria MWLib (Mwlib-configuration.xml o el fichero de servicios) no es
 * valida o no se puede leer.
 */
public class ConfigurationException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @see java.lang.Exception#Exception(String)
	 */
	public ConfigurationException(String message) {
		super(message);
	}

	/**
	 * @see java.lang.Exception#Exception(Throwable)
	 */
	public ConfigurationException(Throwable cause) {
		// Used to wrap JAXB and I/O failures, so the original cause is kept.
		super(cause);
	}
}
