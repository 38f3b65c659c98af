package com.vector.ae.mwlib.transport;

/**
 * Excepcion para cuando no se puede obtener la conexion.
 */
public class TransportConnectionException extends Exception {

	/** Propiedad genérica. */
	private static final long serialVersionUID = 1L;

	public TransportConnectionException(String message) {
		super(message);
	}

	public TransportConnectionException(Throwable cause) {
		super(cause);
	}

	/**
	 * Keeps the original JMS or naming exception as the cause, as open and obtainReferencesJndi
	 * do.
	 */
	public TransportConnectionException(String message, Throwable cause) {
		super(message, cause);
	}
}
