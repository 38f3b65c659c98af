/*
 * Contract for the transport section: a default name plus a list of transport resource
 * definitions.
 */
package com.vector.ae.mwlib.config.definition;

import java.util.List;

public interface TransportDefinition {
    public String getDefaultName();

    public void setDefaultName(String defaultName);

    public List<ResourceDefinition> getTransports();

    public void setTransports(List<ResourceDefinition> transports);
}
