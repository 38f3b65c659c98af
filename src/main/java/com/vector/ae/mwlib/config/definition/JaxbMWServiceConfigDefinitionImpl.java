/*
 * Maps the mwserviceconfig element's pathServiceDefinitionFile child to a String path; nothing
 * here opens or checks the file.
 */
package com.vector.ae.mwlib.config.definition;

import javax.xml.bind.annotation.XmlElement;

public class JaxbMWServiceConfigDefinitionImpl implements MWServiceConfigDefinition {

    private String pathServiceDefinitionFile;

    /**
     * Marked required, but without schema validation an absent element leaves the field null.
     */
    @XmlElement(name = "pathServiceDefinitionFile", required = true)
    public String getPathServiceDefinitionFile() {
        return pathServiceDefinitionFile;
    }

    public void setPathServiceDefinitionFile(String path) {
        this.pathServiceDefinitionFile = path;
    }
}
