/*
 * Maps the messageEncryptors element to a list of resource definitions, one per messageEncryptor
 * child.
 */
package com.vector.ae.mwlib.config.definition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;

public class JaxbMessageEncryptorDefinitionImpl implements MessageEncryptorDefinition{

    private List<ResourceDefinition> messageEncryptors = new ArrayList<ResourceDefinition>();

    /**
     * Each messageEncryptor child, placed directly under messageEncryptors with no wrapper, is
     * appended to this list in document order.
     */
    @XmlElement(name = "messageEncryptor", required = true, type = JaxbResourceDefinitionImpl.class)
    public List<ResourceDefinition> getMessageEncryptors() {
        return messageEncryptors;
    }

    public void setMessageEncryptors(final List<ResourceDefinition> messageEncryptors) {
        this.messageEncryptors = messageEncryptors;
    }
}
