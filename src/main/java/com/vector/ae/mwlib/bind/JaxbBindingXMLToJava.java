/*
 * Reads and writes XML files through JAXB for one annotated class given at construction. Two
 * subclasses bind it to the library configuration and the services file. Every failure, whether a
 * missing file name, an I/O error or a JAXB error, reaches the caller as ConfigurationException.
 * Nothing is cached: each call builds a new JAXBContext.
 */
package com.vector.ae.mwlib.bind;

import com.vector.ae.mwlib.config.ConfigurationException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;

/**
 * {@link BindingXMLToJava} con JAXB sobre la clase anotada que se indica.
 *
 * @param <T> Tipo que devuelve el unmarshal.
 */
public class JaxbBindingXMLToJava<T> implements BindingXMLToJava<T> {

	/** Clase JAXB (con @XmlRootElement) que se lee y escribe. */
	private final Class<? extends T> jaxbClass;

	public JaxbBindingXMLToJava(Class<? extends T> jaxbClass) {
		this.jaxbClass = jaxbClass;
	}

	@Override
	public void marshal(String fileName, T pojo) throws ConfigurationException {
		// This is checked before JAXB or file access, so a null or empty name gives a clear
		// ConfigurationException instead of a File or stream error.
		checkFileName(fileName);
		try {
			Marshaller marshaller = JAXBContext.newInstance(jaxbClass).createMarshaller();
			marshaller.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
			// Formatted output is turned on, so the written file is indented and readable.
			marshaller.marshal(pojo, new File(fileName));
		} catch (JAXBException e) {
			throw new ConfigurationException(e);
		}
	}

	@Override
	public T unmarshal(String fileName) throws ConfigurationException {
		checkFileName(fileName);
		// try-with-resources closes the stream even when unmarshalling fails. A missing file
		// raises FileNotFoundException, an IOException, which ends up as ConfigurationException.
		try (InputStream inputStream = new FileInputStream(fileName)) {
			// cast checks that the root object really is of jaxbClass. A different root type
			// throws ClassCastException, which is not wrapped.
			return jaxbClass.cast(JAXBContext.newInstance(jaxbClass).createUnmarshaller().unmarshal(inputStream));
		} catch (JAXBException | IOException e) {
			throw new ConfigurationException(e);
		}
	}

	private void checkFileName(String fileName) throws ConfigurationException {
		if (fileName == null || fileName.isEmpty()) {
			throw new ConfigurationException("No se ha indicado el fichero de configuracion.");
		}
	}
}
