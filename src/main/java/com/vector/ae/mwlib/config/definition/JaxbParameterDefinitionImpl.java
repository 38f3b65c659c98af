/*
 * JAXB mapping of a parameter's name and value, taken from XML attributes.
 */
package com.vector.ae.mwlib.config.definition;

import javax.xml.bind.annotation.XmlAttribute;

/**
 * Elemento <parameter name="..." value="..."/> de un recurso.
 */
public class JaxbParameterDefinitionImpl implements ParameterDefinition {
    private String name;
    private String value;

    @Override
    @XmlAttribute(name = "name", required = true)
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    @XmlAttribute(name = "value")
    public String getValue() {
        return value;
    }

    @Override
    public void setValue(final String value) {
        this.value = value;
    }
}
