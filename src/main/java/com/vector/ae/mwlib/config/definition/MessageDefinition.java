/*
 * Contract for the messages section: a default name plus a list of message resource definitions.
 */
package com.vector.ae.mwlib.config.definition;

import java.util.List;

public interface MessageDefinition {
    public String getDefaultName();

    public void setDefaultName(String defaultName);

    public List<MessageResourceDefinition> getMessages();

    public void setMessages(List<MessageResourceDefinition> messages);
}
