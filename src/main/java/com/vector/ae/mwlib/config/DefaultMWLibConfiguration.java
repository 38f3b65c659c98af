package com.vector.ae.mwlib.config;

import com.vector.ae.mwlib.bind.BindingXMLToJava;
import com.vector.ae.mwlib.config.definition.MWLibConfigDefinition;
import com.vector.ae.mwlib.config.definition.MessageResourceDefinition;
import com.vector.ae.mwlib.config.definition.ResourceDefinition;
import com.vector.ae.mwlib.config.factory.ResourceDefinitionFactory;
import com.vector.ae.mwlib.encryptor.AbstractMessageEncryptor;
import com.vector.ae.mwlib.encryptor.MessageEncryptor;
import com.vector.ae.mwlib.log.MWLog;
import com.vector.ae.mwlib.message.AbstractIMessage;
import com.vector.ae.mwlib.message.IMessage;
import com.vector.ae.mwlib.transport.AbstractITransport;
import com.vector.ae.mwlib.transport.ITransport;
import com.vector.ae.mwlib.util.Util;

import java.util.HashMap;
import java.util.Map;

/**
 * Implementacion de {@link MWLibConfiguration}
 * 
 */
public class DefaultMWLibConfiguration implements MWLibConfiguration {

	/**
	 * Implementacion Singleton de {@link MWLibConfiguration}.
	 */
	private static DefaultMWLibConfiguration instance = null;

	/**
	 * {@link BindingXMLToJava} usado para leer Mwlib-configuration.xml
	 */
	private BindingXMLToJava<MWLibConfigDefinition> bindingXMLToJava;

	/**
	 * Objeto pojo generado con Mwlib-configuration.xml
	 */
	private MWLibConfigDefinition mwLibConfigDefinition;

	/**
	 * Mapa de {@link AbstractITransport}, para no crearlas cada vez.
	 */
	private Map<String, AbstractITransport> transportMap = new HashMap<>();

	/**
	 * Mapa de {@link AbstractIMessage}, para no crearlas cada vez.
	 */
	private Map<String, AbstractIMessage> messageMap = new HashMap<>();

	/**
	 * {@link AbstractITransport} por defecto definido en Mwlib-configuration.xml
	 */
	private AbstractITransport defaultTransport;

	/**
	 * {@link AbstractIMessage} por defecto definido en Mwlib-configuration.xml
	 */
	private AbstractIMessage defaultMessage;
	
	/**
	 * LOG
	 */
	private static MWLog mwLog = new MWLog(DefaultMWLibConfiguration.class);

	/**
	 * Constructor
	 */
	private DefaultMWLibConfiguration() {

	}

	/**
	 * Crea la instancia de {@link DefaultMWLibConfiguration}. Esto se hace siguiendo el patron Singleton.
	 * <ol>
	 * <li>Instancia el {@link BindingXMLToJava}.</li>
	 * <li>Carga el archivo de configuracion indicado en la propiedad del sistema y lo mapea al Pojo
	 * {@link MWLibConfigDefinition}.</li>
	 * <li>Inicializa el {@link #defaultTransport definido} y el {@link #defaultMessage} definido.</li>
	 * </ol>
	 * 
	 * @throws ConfigurationException
	 *             Si hay un error de configuracion.
	 */
	private static synchronized void createInstance() throws ConfigurationException {
		// getInstance() holds the same lock, so only one thread loads the configuration.
		if (instance == null) {
			instance = new DefaultMWLibConfiguration();
			instance.setBindingXMLToJava(new JaxbMWLibConfigDefinitionBinding());
			// The path comes from the system property mwlib.config.file and is null when that
			// property is not set.
			instance.mwLibConfigDefinition = instance.getBindingXMLToJava().unmarshal(getConfigFilePath());

			// Cargamos el transporte por defecto

			for (ResourceDefinition resourceDefinition : instance.mwLibConfigDefinition.getTransportDefinition()
					.getTransports()) {
				// The default name is matched ignoring case, and the first match wins. The entry
				// is cached under the default name as written in the configuration, so a later
				// obtainTransport with that exact string is a cache hit.
				if (instance.mwLibConfigDefinition.getTransportDefinition().getDefaultName()
						.equalsIgnoreCase(resourceDefinition.getName())) {
					instance.defaultTransport = (AbstractITransport) ResourceDefinitionFactory
							.createObjectInstance(resourceDefinition);
					instance.defaultTransport
							.initialize(Util.transformListParameterDefinitionToMap(resourceDefinition.getParameters()));
					instance.transportMap.put(instance.mwLibConfigDefinition.getTransportDefinition().getDefaultName(),
							instance.defaultTransport);
					break;
				}
			}

			// Cargamos el mensaje por defecto
			for (MessageResourceDefinition messageResourceDefinition : instance.mwLibConfigDefinition
					.getMessageDefinition().getMessages()) {
				// The default message is matched the same way as the transport. An encryptor is
				// attached only when the definition names one, and an unknown encryptor name
				// aborts the whole load.
				if (instance.mwLibConfigDefinition.getMessageDefinition().getDefaultName()
						.equalsIgnoreCase(messageResourceDefinition.getName())) {
					instance.defaultMessage = (AbstractIMessage) ResourceDefinitionFactory
							.createObjectInstance(messageResourceDefinition);
					instance.defaultMessage.initialize(
							Util.transformListParameterDefinitionToMap(messageResourceDefinition.getParameters()));
					String messageEncryptorName = messageResourceDefinition.getMessageEncryptorName();
					if (messageEncryptorName != null && !messageEncryptorName.isEmpty()) {
						instance.defaultMessage
								.setMessageEncryptor(instance.obtainMessageEncryptor(messageEncryptorName));
					}
					instance.messageMap.put(instance.mwLibConfigDefinition.getMessageDefinition().getDefaultName(),
							instance.defaultMessage);
					break;
				}
			}

			// Reached when no definition matches the default name. A missing default is fatal
			// because obtainTransport and obtainMessage fall back to it for every unknown name.
			if (instance.defaultTransport == null) {
				throw new ConfigurationException("La configuracion del transporte por defecto no es valida.");
			}

			if (instance.defaultMessage == null) {
				throw new ConfigurationException("La configuracion del mensaje por defecto no es valida.");
			}
		}
	}

	/**
	 * Devuelve una instancia de {@link DefaultMWLibConfiguration}. El acceso se sincroniza, asi que ningun otro
	 * hilo recibe la instancia mientras se carga; si la carga falla se descarta y la siguiente llamada la reintenta.
	 * 
	 * @return instance de {@link DefaultMWLibConfiguration}.
	 * @throws ConfigurationException
	 *             Si hay un error de configuracion. Ver {@link #createInstance()}.
	 */
	public static synchronized MWLibConfiguration getInstance() throws ConfigurationException {
		if (instance == null) {
			try {
				createInstance();
			} catch (ConfigurationException | RuntimeException e) {
				instance = null;
				throw e;
			}
		}
		return instance;
	}

	@Override
	public MessageEncryptor obtainMessageEncryptor(String messageEncryptorName) throws ConfigurationException {
		// Null or empty names are rejected outright, with no fallback to a default as there is for
		// transports and messages.
		if (messageEncryptorName != null && !messageEncryptorName.isEmpty()) {
			ResourceDefinition searchResourceDefinition = null;
			for (ResourceDefinition resourceDefinition : mwLibConfigDefinition.getMessageEncryptorDefinition()
					.getMessageEncryptors()) {
				// Case-sensitive match, and the first one wins. Encryptors are never cached: each
				// call builds and initializes a new instance.
				if (messageEncryptorName.equals(resourceDefinition.getName())) {
					searchResourceDefinition = resourceDefinition;
					break;
				}
			}

			if (searchResourceDefinition != null) {
				AbstractMessageEncryptor abstractMessageEncryptor = (AbstractMessageEncryptor) ResourceDefinitionFactory
						.createObjectInstance(searchResourceDefinition);
				abstractMessageEncryptor.initialize(
						Util.transformListParameterDefinitionToMap(searchResourceDefinition.getParameters()));

				return abstractMessageEncryptor;
			} else {
				throw new ConfigurationException(
						"No se encuentra el messageEncryptor: " + messageEncryptorName + " en la configuracion.");
			}
		}

		throw new ConfigurationException("El messageEncryptorName no puede ser nulo o vacio.");
	}

	@Override
	public synchronized ITransport obtainTransport(String transportName) throws ConfigurationException {
		// A null name skips both the cache and the search and goes straight to the default.
		if (transportName != null) {
			// A cache hit returns a clone of the stored transport.
			if (transportMap.containsKey(transportName)) {
				return (ITransport) transportMap.get(transportName).clone();
			} else {
				ResourceDefinition searchResourceDefinition = null;
				for (ResourceDefinition resourceDefinition : mwLibConfigDefinition.getTransportDefinition()
						.getTransports()) {

					// Unlike the default lookup at load time, this name match is case-sensitive.
					if (transportName.equals(resourceDefinition.getName())) {
						searchResourceDefinition = resourceDefinition;
						break;
					}
				}

				if (searchResourceDefinition != null) {
					AbstractITransport transport = (AbstractITransport) ResourceDefinitionFactory
							.createObjectInstance(searchResourceDefinition);
					transport.initialize(
							Util.transformListParameterDefinitionToMap(searchResourceDefinition.getParameters()));

					transportMap.put(transportName, transport);
					return (ITransport) transport.clone();
				}
			}
		}

		// Any name that is null or not defined ends up here. No exception is thrown; two warnings
		// are logged and a clone of the default is returned.
		final String defaultTransportName = mwLibConfigDefinition.getTransportDefinition().getDefaultName();

		mwLog.log(MWLog.LogLevel.WARN, "No se encontro el Transporte: [" + transportName + "]");
		mwLog.log(MWLog.LogLevel.WARN, "Se usara el Transporte por Defecto: [" + defaultTransportName + "]");
		return (ITransport) defaultTransport.clone();
	}

	@Override
	public synchronized IMessage obtainMessage(String messageName) throws ConfigurationException {
		// A null name skips both the cache and the search and goes straight to the default
		// message.
		if (messageName != null) {
			if (messageMap.containsKey(messageName)) {
				return (IMessage) messageMap.get(messageName).clone();
			} else {
				MessageResourceDefinition searchMessageResourceDefinition = null;
				for (MessageResourceDefinition messageResourceDefinition : mwLibConfigDefinition.getMessageDefinition()
						.getMessages()) {

					if (messageName.equals(messageResourceDefinition.getName())) {
						searchMessageResourceDefinition = messageResourceDefinition;
						break;
					}
				}

				if (searchMessageResourceDefinition != null) {
					AbstractIMessage message = (AbstractIMessage) ResourceDefinitionFactory
							.createObjectInstance(searchMessageResourceDefinition);
					message.initialize(Util.transformListParameterDefinitionToMap(
							searchMessageResourceDefinition.getParameters()));

					String messageEncryptorName = searchMessageResourceDefinition.getMessageEncryptorName();
					if (messageEncryptorName != null && !messageEncryptorName.isEmpty()) {
						// An unknown encryptor name throws here, so a message whose encryptor
						// cannot be found is never put in the cache.
						message.setMessageEncryptor(obtainMessageEncryptor(messageEncryptorName));
					}
					messageMap.put(messageName, message);
					return (IMessage) message.clone();
				}
			}
		}

		// Same fallback as obtainTransport: a null or undefined name logs two warnings and returns
		// a clone of the default message.
		final String defaultMessageName = instance.mwLibConfigDefinition.getMessageDefinition().getDefaultName();

		mwLog.log(MWLog.LogLevel.WARN, "No se encontro el Mensaje: [" + messageName + "]");
		mwLog.log(MWLog.LogLevel.WARN, "Se usara el Mensaje por Defecto: [" + defaultMessageName + "]");
		return (IMessage) defaultMessage.clone();
	}

	@Override
	public BindingXMLToJava<MWLibConfigDefinition> getBindingXMLToJava() {
		return bindingXMLToJava;
	}

	@Override
	public void setBindingXMLToJava(BindingXMLToJava<MWLibConfigDefinition> bindingXMLToJava) {
		this.bindingXMLToJava = bindingXMLToJava;
	}

	/**
	 * Devuelve la ruta del archivo de configuracion, leida de la propiedad del sistema
	 * {@link MWLibConfiguration#mwlibConfigFile}.
	 * 
	 * @return Ruta del archivo de configuracion, o null si la propiedad no esta definida.
	 */
	public static String getConfigFilePath() {
		return System.getProperty(MWLibConfiguration.mwlibConfigFile);
	}

	public MWLibConfigDefinition getMwLibConfigDefinition() {
		return mwLibConfigDefinition;
	}

	@Override
	public String getMWLibServiceConfigFile() {
		return mwLibConfigDefinition.getMwServiceConfigDefinition().getPathServiceDefinitionFile();
	}

	@Override
	public String getMWLibJmxEnabled() {
		return mwLibConfigDefinition.getMwLibJmxDefinition().getMWLibJmxEnabled();
	}
	
	@Override
	public String getMwLogConfigFile() {
		return mwLibConfigDefinition.getMwLogDefinition().getPathLogConfigFile();
	}

}
