/*
 * Generic named resource read from XML: required name and class attributes, the latter an
 * implementation class name kept as a String, plus any number of parameter children. The encryptor
 * and transport lists use it directly, and JaxbMessageResourceDefinitionImpl extends it.
 */
package com.vector.ae.mwlib.config.definition;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlType;

@XmlType(propOrder = {"name", "implClass", "parameters"})
public class JaxbResourceDefinitionImpl implements ResourceDefinition {
    private String name;
    private String implClass;
    // Starts empty, so a resource with no parameter elements returns an empty list rather than
    // null.
    private List<ParameterDefinition> parameters = new ArrayList<ParameterDefinition>();

     @Override
    @XmlAttribute(name="name", required = true)
    public String getName() {
        return name;
    }

    @Override
    public void setName(final String name) {
        this.name = name;
    }

    @Override
    @XmlAttribute(name="class", required = true)
    public String getImplClass() {
        return implClass;
    }

    @Override
    public void setImplClass(final String implClass) {
        this.implClass = implClass;
    }

    @Override
    @XmlElement(name="parameter", type = JaxbParameterDefinitionImpl.class)
    public List<ParameterDefinition> getParameters() {
        return parameters;
    }

    @Override
    public void setParameters(final List<ParameterDefinition> parameters) {
        this.parameters = parameters;
    }

    // Adds implClass only when it is non-null, giving for example Resource[name=t1] or
    // Resource[name=t1,implClass=com.x.T].
    public String toString() {
        final StringBuffer sb = new StringBuffer("Resource[");

        sb.append("name=");
        sb.append(name);
        if(implClass!=null) {
            sb.append(",");
            sb.append("implClass=");
            sb.append(implClass);
        }
        sb.append("]");

        return sb.toString();
    }
}
