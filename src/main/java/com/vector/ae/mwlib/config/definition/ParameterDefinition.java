/*
 * A name and value pair, both Strings, attached to a resource.
 */
package com.vector.ae.mwlib.config.definition;

public interface ParameterDefinition {

    public String getName();

    public void setName(String name);

    public String getValue();

    public void setValue(String value);
}
