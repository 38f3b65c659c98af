package com.vector.ae.mwlib;

/**
 * Ocurre cuando hay un error en la comunicación entre la aplicación y la librería MWLib. 
 * 
 */
public class MWObjectException extends Exception {
	private static final long serialVersionUID = 1L;

	/**
	 * @see java.lang.Exception#Exception(String)
	 */
	public MWObjectException(String message) { 
		super(message); 
	}
	
	/**
	 * @see java.lang.Exception#Exception(Throwable)
	 */
	public MWObjectException(Throwable cause) { 
		super(cause); 
	}
	
	/**
	 * @see java.lang.Exception#Exception(String, Throwable)
	 */
	public MWObjectException(String message, Throwable cause) { 
		// MWObject uses this form to wrap ConfigurationException and TransportException while
		// keeping the original cause.
		super(message, cause); 
	}
}
