package com.vector.ae.mwlib.bind;

import com.vector.ae.mwlib.config.ConfigurationException;

/**
 * M&eacute;todos necesario para leer de un XML y llenar una obejto de la clase que indica el tipo. 
 * 
 * @param <T> Clase con que se trabaja en la lectura y escritura del XML. 
 */
public interface BindingXMLToJava<T> {
	
	/**
	 * Marshalling: proceso de generar el XML desde Pojo.
	 * 
	 * @param fileName Path del archivo XML a generar.
	 * @param pojo Objeto Pojo que se vuelca en el archivo XML
	 * @throws ConfigurationException Si sucede un error se debe lanzar este {@link ConfigurationException}.
	 */
	void marshal(String fileName, T pojo) throws ConfigurationException;

	
	/**
	 * Unmarshalling: proceso de generar un objeto Pojo desde el XML
	 * 
	 * @param fileName Path del archivo local con la configuracion.
	 * @return Objeto con formato definido por la aplicacion 
	 * @throws ConfigurationException Si sucede un error se debe lanzar este {@link ConfigurationException}.
	 */
	T unmarshal(String fileName) throws ConfigurationException;
}
