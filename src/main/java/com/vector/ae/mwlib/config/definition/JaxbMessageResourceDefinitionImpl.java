/*
 * Adds an optional messageEncryptorName attribute to the generic resource definition used for each
 * message element.
 */
package com.vector.ae.mwlib.config.definition;

import javax.xml.bind.annotation.XmlAttribute;

public class JaxbMessageResourceDefinitionImpl extends JaxbResourceDefinitionImpl implements MessageResourceDefinition {
    private String messageEncryptorName;

     @XmlAttribute(name="messageEncryptorName")
    public String getMessageEncryptorName() {
        return messageEncryptorName;
    }

    public void setMessageEncryptorName(final String messageEncryptorName) {
        this.messageEncryptorName = messageEncryptorName;
    }

    /**
     * Uses the inherited getters because the parent's fields are private; name m1, no class and
     * encryptor e1 give MessageResource[name=m1,messageEncryptorName=e1], and a null name prints
     * as name=null.
     */
    public String toString() {
        final StringBuffer sb = new StringBuffer("MessageResource[");

        sb.append("name=");
        sb.append(getName());
        if(getImplClass()!=null) {
            sb.append(",");
            sb.append("implClass=");
            sb.append(getImplClass());
        }
        if(messageEncryptorName!=null) {
            sb.append(",");
            sb.append("messageEncryptorName=");
            sb.append(messageEncryptorName);
        }

        sb.append("]");

        return sb.toString();
    }
}
