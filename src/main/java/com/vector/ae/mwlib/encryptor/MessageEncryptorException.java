package com.vector.ae.mwlib.encryptor;

/********************************************************
 * Excepcion de gestión de los MessageEncryptors
 ********************************************************/
public class MessageEncryptorException extends Exception {
	
	/** Número de versión para la serialización */
	private static final long serialVersionUID = 1L;
	
	/** Constructor */
	public MessageEncryptorException(String message) {
		super(message);
	}
	
	/** Constructor */
	public MessageEncryptorException(Throwable cause) {
		// The message is taken from cause.toString(), or is null when cause is null.
		super(cause);
	}
	
	/** Constructor */
	public MessageEncryptorException(String message, Throwable cause) {
		super(message, cause);
	}
}
