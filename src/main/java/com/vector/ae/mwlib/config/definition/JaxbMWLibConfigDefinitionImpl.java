/*
 * Holds the parsed root of an XML configuration whose root element is mwlibconfig, with one child
 * element for each of six sections: logging, service configuration, JMX, message encryptors,
 * transports and messages. JAXB reads the annotations on the getters. For each interface-typed
 * property it creates the concrete class named in the type attribute and stores it through the
 * matching setter. Callers then reach every section through the MWLibConfigDefinition getters.
 */
package com.vector.ae.mwlib.config.definition;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

@XmlRootElement(name = "mwlibconfig")
@XmlType(propOrder = {"mwLogDefinition", "mwServiceConfigDefinition", "mwLibJmxDefinition", "messageEncryptorDefinition", "transportDefinition", "messageDefinition"})
public class JaxbMWLibConfigDefinitionImpl implements MWLibConfigDefinition{
    private MWLogDefinition mwLogDefinition;
    private MWServiceConfigDefinition mwServiceConfigDefinition;
    private MWLibJmxDefinition mwLibJmxDefinition;
    private MessageEncryptorDefinition messageEncryptorDefinition;
    private TransportDefinition transportDefinition;
    private MessageDefinition messageDefinition;

    // The type attribute is needed because the property is declared as an interface, which JAXB
    // cannot instantiate; required only shapes a generated schema, so without schema validation a
    // missing element leaves the field null.
    @XmlElement(name = "messageEncryptors", type = JaxbMessageEncryptorDefinitionImpl.class, required = true, nillable = false)
    public MessageEncryptorDefinition getMessageEncryptorDefinition() {
        return messageEncryptorDefinition;
    }

    public void setMessageEncryptorDefinition(final MessageEncryptorDefinition messageEncryptorDefinition) {
        this.messageEncryptorDefinition = messageEncryptorDefinition;
    }

    @XmlElement(name = "transports", type = JaxbTransportDefinitionImpl.class, required = true, nillable = false)
    public TransportDefinition getTransportDefinition() {
        return transportDefinition;
    }

    public void setTransportDefinition(final TransportDefinition transportDefinition) {
        this.transportDefinition = transportDefinition;
    }

    @XmlElement(name = "messages", type = JaxbMessageDefinitionImpl.class, required = true, nillable = false)
    public MessageDefinition getMessageDefinition() {
        return messageDefinition;
    }

    public void setMessageDefinition(final MessageDefinition messageDefinition) {
        this.messageDefinition = messageDefinition;
    }

    @XmlElement(name = "mwlog", type = JaxbMWLogDefinitionImpl.class, required = true, nillable = false)
    public MWLogDefinition getMwLogDefinition() {
        return mwLogDefinition;
    }

    public void setMwLogDefinition(MWLogDefinition mwLogDefinition) {
        this.mwLogDefinition = mwLogDefinition;
    }

    @XmlElement(name = "mwserviceconfig", type = JaxbMWServiceConfigDefinitionImpl.class, required = true, nillable = false)
    public MWServiceConfigDefinition getMwServiceConfigDefinition() {
        return mwServiceConfigDefinition;
    }

    public void setMwServiceConfigDefinition(MWServiceConfigDefinition mwServiceConfigDefinition) {
        this.mwServiceConfigDefinition = mwServiceConfigDefinition;
    }

    @XmlElement(name = "mwjmx", type = JaxbMWLibJmxDefinitionImpl.class, required = true, nillable = false)
    public MWLibJmxDefinition getMwLibJmxDefinition() {
        return mwLibJmxDefinition;
    }

    public void setMwLibJmxDefinition(MWLibJmxDefinition mwLibJmxDefinition) {
        this.mwLibJmxDefinition = mwLibJmxDefinition;
    }
}
