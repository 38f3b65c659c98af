package com.vector.ae.mwlib.service.config;

import com.vector.ae.mwlib.bind.BindingXMLToJava;
import com.vector.ae.mwlib.config.ConfigurationException;
import com.vector.ae.mwlib.config.DefaultMWLibConfiguration;
import com.vector.ae.mwlib.log.MWLog;
import com.vector.ae.mwlib.service.AbstractIService;
import com.vector.ae.mwlib.service.IService;
import com.vector.ae.mwlib.service.ServiceContainer;

/**
 * Lazily created singleton. It loads the service list once from the configured file and hands out
 * copies of its entries.
 */
public class DefaultServiceConfiguration implements ServiceConfiguration {

    /** Instancia de la propia clase (Singleton). */
    private static DefaultServiceConfiguration instance = null;

    /** Referencia al binding para transformar entre XML y Bean. */
    private BindingXMLToJava<ServiceContainer> bindingXMLToJava;

    /** Listado con configuración de servicios. */
    private ServiceContainer serviceContainer;

    /** Referencia al logger. */
    private static MWLog logger = new MWLog(DefaultServiceConfiguration.class);

    /**
     * Contructor vacio.
     */
    private DefaultServiceConfiguration() {
    }

    /**
     * Método que crea la instancia de la clase.
     * @throws ConfigurationException Excepción.
     */
    private static synchronized void createInstance() throws ConfigurationException {

        // getInstance holds the same class lock, so only one thread loads the service list.
        if (instance == null) {
            instance = new DefaultServiceConfiguration();
            instance.setBindingXMLToJava(new JaxbServiceBinding());
            instance.serviceContainer = instance.getBindingXMLToJava().unmarshal(getServicesConfigFilePath());
        }
    }
    /**
     * Método para obtener la instancia de la clase.
     * @return Instancia de la clase.
     * @throws ConfigurationException Excepción.
     */
    public static synchronized ServiceConfiguration getInstance() throws ConfigurationException {

        // Synchronized, so no other thread gets the instance while it is loading. A failed load
        // drops the half-built instance and the next call loads again.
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

    /**
     * Returns a clone of the first service whose name equals serviceName, so callers may change it
     * freely. A null name, no loaded container or no match all throw ConfigurationException.
     */
    @Override
    public IService obtainService(String serviceName) throws ConfigurationException {

        if ((serviceName != null) && (serviceContainer != null)) {
            logger.log(MWLog.LogLevel.INFO, "Obteniendo el servicio: [" + serviceName + "].");
            IService searchService = null;

            for (IService service : serviceContainer.getServices()) {
                // equals is called on the argument, so an entry with a null name is skipped rather
                // than failing.
                if (serviceName.equals(service.getName())) {
                    searchService = service;
                    break;
                }
            }
            if (searchService != null) {
                // The cast requires every entry to extend AbstractIService. JAXB creates
                // JaxbService instances, which satisfy this.
                return (IService) ((AbstractIService)searchService).clone();
            }
        }
        throw new ConfigurationException("No se ha encontrado, en la configuracion, el servicio solicitado [" + serviceName + "].");
    }

    @Override
    public BindingXMLToJava<ServiceContainer> getBindingXMLToJava() {
        return bindingXMLToJava;
    }

    @Override
    public void setBindingXMLToJava(BindingXMLToJava<ServiceContainer> bindingXMLToJava) {
        this.bindingXMLToJava = bindingXMLToJava;
    }

    /**
     * Método para obtener la ruta de la configuración de los servicios.
     * @return Ruta del archivo.
     * @throws ConfigurationException Excepción.
     */
    public static String getServicesConfigFilePath() throws ConfigurationException {

        return DefaultMWLibConfiguration.getInstance().getMWLibServiceConfigFile();
    }

    public ServiceContainer getServiceContainer() {
        return serviceContainer;
    }

}
