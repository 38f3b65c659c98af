/*
 * Holds one JNDI resource: its name, the class to instantiate and its properties. Properties are
 * exposed only as an iterator of names plus a lookup by name.
 */
package com.vector.ae.mwlib.util.context;

import java.util.Iterator;
import java.util.Map;

/**
 * Recurso del fichero de recursos JNDI: nombre, clase a instanciar y propiedades (entre ellas "factory").
 */
public class Resource {

    private final String name;
    private final String implClass;
    private final Map<String, String> properties;

    public Resource(String name, String implClass, Map<String, String> properties) {
        this.name = name;
        this.implClass = implClass;
        // The map is kept as passed in, not copied, so later changes to it by the caller are
        // visible here.
        this.properties = properties;
    }

    public String getName() {
        return name;
    }

    public String getImplClass() {
        return implClass;
    }

    /**
     * Nombres de las propiedades, en el orden del fichero.
     */
    public Iterator<String> listProperties() {
        // The order comes from the map passed in. From ContextParser that map is a LinkedHashMap,
        // so the names follow file order.
        return properties.keySet().iterator();
    }

    public String getProperty(String propertyName) {
        // This returns null for a name that is not a property of this resource.
        return properties.get(propertyName);
    }
}
