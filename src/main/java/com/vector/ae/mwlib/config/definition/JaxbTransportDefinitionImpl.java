/*
 * Maps the transports element: a required default attribute and any number of transport children,
 * each a JaxbResourceDefinitionImpl.
 */
package com.vector.ae.mwlib.config.definition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class JaxbTransportDefinitionImpl implements TransportDefinition {
    private String defaultName;

    /**
     * Starts empty, so with no transport elements getTransports returns an empty list, not null.
     */
    private List<ResourceDefinition> transports = new ArrayList<ResourceDefinition>();

    @XmlAttribute(name = "default", required = true)
    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(final String defaultName) {
        this.defaultName = defaultName;
    }

    @Override
    @XmlElement(name = "transport", type = JaxbResourceDefinitionImpl.class)
    public List<ResourceDefinition> getTransports() {
        return transports;
    }

    public void setTransports(final List<ResourceDefinition> transports) {
        this.transports = transports;
    }
}
