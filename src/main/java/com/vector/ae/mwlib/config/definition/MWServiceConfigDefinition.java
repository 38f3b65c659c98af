/*
 * Contract for the service section: a service definition file path.
 */
package com.vector.ae.mwlib.config.definition;

public interface MWServiceConfigDefinition {
    public String getPathServiceDefinitionFile();
    public void setPathServiceDefinitionFile(final String path);
}
