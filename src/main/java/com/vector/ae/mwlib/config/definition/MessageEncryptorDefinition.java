/*
 * Contract for the encryptor section, a plain list of named resource definitions.
 */
package com.vector.ae.mwlib.config.definition;

import java.util.List;

public interface MessageEncryptorDefinition {
    public List<ResourceDefinition> getMessageEncryptors();
    public void setMessageEncryptors(final List<ResourceDefinition> messageEncryptors);
}
