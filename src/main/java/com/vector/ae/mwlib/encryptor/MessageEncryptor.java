package com.vector.ae.mwlib.encryptor;

/************************************************************
 * Interface para los MessageEncryptor
 ************************************************************/
public interface MessageEncryptor {
	/**
	 * Encripta el mensaje
	 * @param code Array desencriptado
	 * @return Array encriptado
	 * @throws MessageEncryptorException excepcion de encriptado
	 */
	byte[] encode(byte[] code) throws MessageEncryptorException;

	/**
	 * Desencripta el mensaje
	 * @param code Array encriptado
	 * @return Array desencriptado
	 * @throws MessageEncryptorException excepcion de encriptado
	 */
	byte[] decode(byte[] code) throws MessageEncryptorException;
}
