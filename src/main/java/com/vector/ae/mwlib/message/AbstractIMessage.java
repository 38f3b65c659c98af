package com.vector.ae.mwlib.message;

import com.vector.ae.mwlib.config.ConfigurationException;
import com.vector.ae.mwlib.encryptor.MessageEncryptor;

import java.util.Map;

/**
 * Clase con funcionalidad compartida para los IMessage del MW.
 *
 */
 public abstract class AbstractIMessage implements IMessage, Cloneable {

	/** Encriptador de mensajes (logica de negocio). */
	private MessageEncryptor messageEncryptor;

	/**
	 * Inicializa los parametros dados desde la configuracion.
	 * 
	 * @param values Map con los valores disponibles.
	 * @throws ConfigurationException Excepcion en caso de fallar la inicializacion.
	 */
	public abstract void initialize(Map<String, String> values) throws ConfigurationException;

	/**
	 * Obtiene el messageEncryptor.
	 * 
	 * @return Devuelve el messageEncryptor.
	 */
	public MessageEncryptor getMessageEncryptor() {
		// Null means no encryptor; MTJsonMesssage then neither signs nor verifies.
		return messageEncryptor;
	}

	/**
	 * Establece el messageEncryptor
	 * 
	 * @param messageEncryptor messageEncryptor a establecer
	 */
	public void setMessageEncryptor(MessageEncryptor messageEncryptor) {
		// The subclasses' clone() methods cast this to AbstractMessageEncryptor, so an encryptor
		// set here must extend it.
		this.messageEncryptor = messageEncryptor;
	}

	/**
	 * Devuelve una copia del IMessage.
	 * 
	 * @return IMessage clonado.
	 */
	public abstract Object clone();
}
