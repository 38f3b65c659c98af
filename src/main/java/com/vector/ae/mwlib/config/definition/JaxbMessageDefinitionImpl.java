/*
 * Maps the messages element: a required default attribute and any number of message children, each
 * unmarshalled as a JaxbMessageResourceDefinitionImpl.
 */
package com.vector.ae.mwlib.config.definition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;

public class JaxbMessageDefinitionImpl implements MessageDefinition {
    private String defaultName;

    /**
     * Starts empty, so getMessages returns an empty list rather than null when no message element
     * is present, unless setMessages is given null.
     */
    private List<MessageResourceDefinition> messages = new ArrayList<MessageResourceDefinition>();


    @XmlAttribute(name = "default", required = true)
    public String getDefaultName() {
        return defaultName;
    }

    public void setDefaultName(final String defaultName) {
        this.defaultName = defaultName;
    }

    @XmlElement(name = "message", type = JaxbMessageResourceDefinitionImpl.class)
    public List<MessageResourceDefinition> getMessages() {
        return messages;
    }

    public void setMessages(final List<MessageResourceDefinition> messages) {
        this.messages = messages;
    }
}
