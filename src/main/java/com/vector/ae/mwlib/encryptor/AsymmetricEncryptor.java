/*
 * Encrypts and decrypts byte arrays with the public key of a certificate read from a file, using a
 * cipher transformation string. All three settings come from the properties map given to
 * initialize, which has to run before encode or decode. Each encode or decode call reads and
 * parses the certificate file again and builds a new Cipher, so nothing is cached between calls
 * and a changed file is picked up on the next call. Every checked exception from file, certificate
 * or cipher handling is wrapped in MessageEncryptorException.
 */
package com.vector.ae.mwlib.encryptor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.Map;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

/********************************************************************
 * Clase para encripcion / desencripcion asimetrica
 *********************************************************************/
public class AsymmetricEncryptor extends AbstractMessageEncryptor {

	// Propiedades de la clase
	private String certificatePath;
	/**
	 * Passed to CertificateFactory.getInstance to parse the file, for example "X.509".
	 */
	private String certificateType;
	/**
	 * Passed to Cipher.getInstance, either as an algorithm name alone or as
	 * algorithm/mode/padding.
	 */
	private String transformation;

	/**
	 * Inicializa los parametros de las propiedades (<param name="certificatePath"> <param name="certificateType"> <param
	 * name="transformation">)
	 */
	@Override
	public void initialize(Map<String, String> values) {
		// A key missing from the map leaves its field null, and a second call replaces all three
		// fields, turning missing keys into null.
		this.certificatePath = values.get("certificatePath");
		this.certificateType = values.get("certificateType");
		this.transformation = values.get("transformation");
	}

	/**
	 * Encripta una peticion utilizando el certificado y el algoritmo de cifrado definidos
	 */
	@Override
	public byte[] encode(byte[] code) throws MessageEncryptorException {

		Certificate certificate = obtainCertificate();
		PublicKey publicKey = certificate.getPublicKey();

		// Cifrar
		try {
			// A new Cipher per call means no cipher state is shared between calls or threads.
			Cipher cipher = Cipher.getInstance(this.transformation);
			cipher.init(Cipher.ENCRYPT_MODE, publicKey);
			// doFinal processes the whole array in one step; for a public-key cipher, input larger
			// than the key size and padding allow fails with IllegalBlockSizeException, which is
			// wrapped below.
			return cipher.doFinal(code);
			
		} catch (NoSuchAlgorithmException e) {
			throw new MessageEncryptorException(e);
		} catch (NoSuchPaddingException e) {
			throw new MessageEncryptorException(e);
		} catch (InvalidKeyException e) {
			throw new MessageEncryptorException(e);
		} catch (IllegalBlockSizeException e) {
			throw new MessageEncryptorException(e);
		} catch (BadPaddingException e) {
			throw new MessageEncryptorException(e);
		}
	}

	/**
	 * Desencripta una peticion utilizando el certificado y el algoritmo de descifrado definidos
	 */
	@Override
	public byte[] decode(byte[] code) throws MessageEncryptorException {

		Certificate certificate = obtainCertificate();
		PublicKey publicKey = certificate.getPublicKey();

		// Descifrar
		try {
			Cipher cipher = Cipher.getInstance(this.transformation);
			// Decryption is initialized with the same certificate public key that encode uses,
			// since the certificate is the only key source this class reads.
			cipher.init(Cipher.DECRYPT_MODE, publicKey);
			return cipher.doFinal(code);
			
		} catch (NoSuchAlgorithmException e) {
			throw new MessageEncryptorException(e);
		} catch (NoSuchPaddingException e) {
			throw new MessageEncryptorException(e);
		} catch (InvalidKeyException e) {
			throw new MessageEncryptorException(e);
		} catch (IllegalBlockSizeException e) {
			throw new MessageEncryptorException(e);
		} catch (BadPaddingException e) {
			throw new MessageEncryptorException(e);
		}
	}

	/************************************************************************************
	 * Obtiene el certificado del fichero <p>
	 * certificatePath: Ruta del certificado a obtener <p>
	 * certificateType: Tipo del certificado 
	 ************************************************************************************/
	protected Certificate obtainCertificate() throws MessageEncryptorException {
		
		// try-with-resources closes the stream whether parsing succeeds or fails.
		try (FileInputStream is = new FileInputStream(new File(certificatePath))) {

			CertificateFactory cf = CertificateFactory.getInstance(certificateType);
			// generateCertificate reads one certificate from the stream, so a file holding several
			// yields only the first.
			return cf.generateCertificate(is);
			
		} catch (FileNotFoundException e) {
			throw new MessageEncryptorException(e);
		} catch (CertificateException e) {
			throw new MessageEncryptorException(e);
		} catch (IOException e) {
			throw new MessageEncryptorException(e);
		}
	}

	/**
	 * Clona la instancia actual de AsymmetricEncryptor
	 */
	@Override
	public Object clone() {

		// A new instance is built instead of calling super.clone(), and each field is copied only
		// when non-null, so unset fields stay null in the copy.
		AsymmetricEncryptor newAsymmetricEncryptor = new AsymmetricEncryptor();

		if (this.certificatePath != null) {
			newAsymmetricEncryptor.certificatePath = new String(this.certificatePath);
		}

		if (this.certificateType != null) {
			newAsymmetricEncryptor.certificateType = new String(this.certificateType);
		}

		if (this.transformation != null) {
			newAsymmetricEncryptor.transformation = new String(this.transformation);
		}

		return newAsymmetricEncryptor;
	}
}
