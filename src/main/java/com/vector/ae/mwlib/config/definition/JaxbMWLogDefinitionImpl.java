/*
 * Maps the mwlog element's pathLogConfigFile child, a path kept as an unparsed String.
 */
package com.vector.ae.mwlib.config.definition;

import javax.xml.bind.annotation.XmlElement;

public class JaxbMWLogDefinitionImpl implements MWLogDefinition {
    private String pathLogConfigFile;

    /**
     * JAXB needs this no-argument constructor to create the object before calling the setter.
     */
    public JaxbMWLogDefinitionImpl() {
    }

    @XmlElement(name = "pathLogConfigFile", required = true)
    public String getPathLogConfigFile() {
        return pathLogConfigFile;
    }

    public void setPathLogConfigFile(String pathLogConfigFile) {
        this.pathLogConfigFile = pathLogConfigFile;
    }
}
