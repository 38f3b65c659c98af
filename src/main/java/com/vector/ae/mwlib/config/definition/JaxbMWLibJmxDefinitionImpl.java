/*
 * Maps the mwjmx element's mwlibJmxEnabled child, kept as an unparsed String.
 */
package com.vector.ae.mwlib.config.definition;

import javax.xml.bind.annotation.XmlElement;

public class JaxbMWLibJmxDefinitionImpl implements MWLibJmxDefinition {

    private String mwlibJmxEnabled;

    /**
     * The setter must keep the getter's MWLibJmxEnabled spelling for JAXB to pair them as one
     * property.
     */
    @XmlElement(name = "mwlibJmxEnabled", required = true)
    public String getMWLibJmxEnabled() {
        return mwlibJmxEnabled;
    }

    public void setMWLibJmxEnabled(final String mwlibJmxEnabled) {
        this.mwlibJmxEnabled = mwlibJmxEnabled;
    }
}
