/*
 * Contract for a named resource: its name, an implementation class name as a String, and a list of
 * parameter definitions.
 */
package com.vector.ae.mwlib.config.definition;

import java.util.List;

public interface ResourceDefinition {
    public String getName();

    public void setName(String name);

    public String getImplClass();

    public void setImplClass(String implClass);

    public List<ParameterDefinition> getParameters();

    public void setParameters(List<ParameterDefinition> parameters);
}
