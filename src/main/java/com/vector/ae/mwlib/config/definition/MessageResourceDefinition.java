/*
 * A resource definition that also carries a message encryptor name.
 */
package com.vector.ae.mwlib.config.definition;

public interface MessageResourceDefinition extends ResourceDefinition {
    public String getMessageEncryptorName();

    public void setMessageEncryptorName(String messageEncryptorName);
}
