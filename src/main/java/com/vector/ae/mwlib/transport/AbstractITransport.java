package com.vector.ae.mwlib.transport;

import com.vector.ae.mwlib.config.ConfigurationException;

import java.util.Map;

/**
 * A transport is configured by initialize, and clone produces another transport with the same
 * configuration.
 */
public abstract class  AbstractITransport implements ITransport, Cloneable {

    /**
     * Método que inicializa la configuración del transporte.
     * @param parameters: parametros necesarios para la utilización del transporte.
     * @throws ConfigurationException: Excepción que se puede elevar en el caso de que no se haya podido configurar el transporte.
     */
    public abstract void initialize(Map<String, String> parameters) throws ConfigurationException;

    @Override
    public abstract Object clone();

}
