package com.vector.ae.mwlib.config;

import com.vector.ae.mwlib.bind.BindingXMLToJava;
import com.vector.ae.mwlib.config.definition.MWLibConfigDefinition;
import com.vector.ae.mwlib.encryptor.MessageEncryptor;
import com.vector.ae.mwlib.message.IMessage;
import com.vector.ae.mwlib.transport.ITransport;

/**
 * Interfaz para definir métodos del componente encargado de instanciar los transportes, mensajes y 
 * proporcionar información con respecto a la configuración de la librería a las clases del framework. 
 * 
 */
public interface MWLibConfiguration {
	
	/**
	 * Variable key donde se obtiene el directorio/nombre de Mwlib-configuration.xml, devuelve String.
	 */
    final static String mwlibConfigFile = "mwlib.config.file";

    /**
     * Devuelve el MessageEncryptor a partir de un nombre.
     * 
     * @param messageEncryptorName Nombre del MessageEncryptor en el xml de configuracion.
     * @return MessageEncryptor obtenido a partir del nombre pasado por parametro.
     * 
     * @throws ConfigurationException Si el MessageEncryptor que se quiere obtener no se encuentra dentro del xml de configuracion. 
     */
    MessageEncryptor obtainMessageEncryptor(final String messageEncryptorName) throws ConfigurationException;
    
    /**
     * Devuelve el Transport a partir de un nombre.
     * 
     * @param transportName Nombre del transporte en el xml de configuracion.
     * @return Transport obtenido a partir del nombre pasado por parametro.
     * 
     * @throws ConfigurationException Si el transporte que se quiere obtener pero este no se encuentra dentro del xml de configuracion.
     */
    ITransport obtainTransport(final String transportName) throws ConfigurationException;
    
    /**
     * Devuelve el mensaje de comunicación a partir de un nombre.
     * 
     * @param messageName Nombre del mensaje en el xml de configuracion.
     * @return Mensaje de comunicación obtenido a partir del nombre pasado por parametro.
     * 
     * @throws ConfigurationException Si el mensaje que se quiere obtener pero este no se encuentra dentro del xml de configuracion.
     */
    IMessage obtainMessage(final String messageName) throws ConfigurationException;
	
    /**
     * Devuelve el {@link BindingXMLToJava}.
     * 
     * @return Instancia de {@link BindingXMLToJava} usada cuando se hace marshal o unmarshal del Mwlib-configuration.xml. 
     */
	BindingXMLToJava<MWLibConfigDefinition> getBindingXMLToJava();
	
	/**
	 * Establece la instancia de {@link BindingXMLToJava}.
	 * 
	 * @param bindingXMLToJava Dicha instancia luego es usada cuando se hace marshal o unmarshal del Mwlib-configuration.xml.
	 */
	void setBindingXMLToJava(BindingXMLToJava<MWLibConfigDefinition> bindingXMLToJava);
	
	/**
	 * Obtiene la ruta del archivo donde se encuentra definidos los servicios.
	 */
	String getMWLibServiceConfigFile();
	
	/**
	 * Obtiene el valor configurado en el tag jmxEnabled.
	 */
	String getMWLibJmxEnabled();
	
	/**
	 * Obtiene la ruta del archivo de configuracion de log.
	 * 
	 * @return Ruta del archivo de configuracion de log.
	 */
	String getMwLogConfigFile();
}
