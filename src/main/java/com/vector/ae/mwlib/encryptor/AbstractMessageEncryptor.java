package com.vector.ae.mwlib.encryptor;

import java.util.Map;

/*****************************************************************
 * Clase abstracta que indica que el MessageEncryptor es clonable
 * Ademas declara el metodo initialize
 *****************************************************************/
public abstract class AbstractMessageEncryptor implements MessageEncryptor, Cloneable {
	/**
	 * Indica que el proceso de inicialización se realiza con un mapa de llave - valor
	 */
	abstract public void initialize(Map<String, String> properties);

	/**
	 * Redeclared public and without a checked exception, so callers can copy a configured
	 * encryptor without catching CloneNotSupportedException.
	 */
	@Override
	abstract public Object clone();
}
