/*
 * Checked exception for a failed send or receive of a message over the transport.
 */
package com.vector.ae.mwlib.transport;

/**
 * Excepcion para cuando falla el envio o la recepcion de un mensaje por el {@link ITransport}.
 */
public class TransportException extends Exception {

	/** Propiedad genérica. */
	private static final long serialVersionUID = 1L;

	public TransportException(String message) {
		super(message);
	}

	public TransportException(String message, Throwable cause) {
		// This keeps the underlying messaging error as the cause.
		super(message, cause);
	}
}
