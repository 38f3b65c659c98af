/*
 * Root contract for the parsed configuration, with one get/set pair per section: transports,
 * message encryptors, messages, logging, service configuration and JMX.
 * JaxbMWLibConfigDefinitionImpl implements it, so callers can use the sections without the JAXB
 * annotations.
 */
package com.vector.ae.mwlib.config.definition;

public interface MWLibConfigDefinition {

    public TransportDefinition getTransportDefinition();
    public void setTransportDefinition(TransportDefinition transportDefinition);

    public MessageEncryptorDefinition getMessageEncryptorDefinition();
    public void setMessageEncryptorDefinition(MessageEncryptorDefinition messageEncryptorDefinition);

    public MessageDefinition getMessageDefinition();
    public void setMessageDefinition(MessageDefinition messageDefinition);

    public MWLogDefinition getMwLogDefinition();
    public void setMwLogDefinition(MWLogDefinition mwLogDefinition);

    public MWServiceConfigDefinition getMwServiceConfigDefinition();
    public void setMwServiceConfigDefinition(MWServiceConfigDefinition mwServiceConfigDefinition);

    public MWLibJmxDefinition getMwLibJmxDefinition();
    public void setMwLibJmxDefinition(MWLibJmxDefinition mwLibJmxDefinition);


}
