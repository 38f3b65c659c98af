/*
 * Checked exception for a message that cannot be rendered or parsed.
 */
package com.vector.ae.mwlib.message;

/**
 * Ocurre cuando un {@link IMessage} no puede renderizar o parsear un mensaje.
 */
public class MessageException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @see java.lang.Exception#Exception(String)
	 */
	public MessageException(String message) {
		super(message);
	}

	/**
	 * @see java.lang.Exception#Exception(String, Throwable)
	 */
	public MessageException(String message, Throwable cause) {
		// This keeps the underlying parsing or rendering error as the cause.
		super(message, cause);
	}
}
