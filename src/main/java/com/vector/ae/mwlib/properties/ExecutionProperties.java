/*
 * Holds the name-value properties of one execution in a synchronized hash map, together with a
 * separately stored security token.
 */
package com.vector.ae.mwlib.properties;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Propiedades asociadas a la ejecucion y a su contexto.
 * Su implementacion es una tabla sincronizada de nombre valor 
 *
 */
public class ExecutionProperties {

    private Map<String, String> properties;
    private String securityToken;
    {
        // The instance initializer wraps the map with Collections.synchronizedMap, so each single
        // put, get or clear is synchronized on the wrapper; the token field has no such
        // synchronization.
        properties = Collections.synchronizedMap(new HashMap<String, String>());
    }
    /**
     * Anade una propiedad de la ejecucion.
     * @param name Nombre de la propiedad.
     * @param value Valor de la propiedad.
     */
    public void addProperty(String name, String value) {
        // A repeated name replaces the earlier value.
        properties.put(name, value);
    }// fin addProperty

    /**
     * Obtiene el valor correspondiente a la propiedad.
     * @param name Nombre de la propiedad.
     * @return Valor de la propiedad si la hubiere.
     */
    public String getProperty(String name) {
        // Returns null for a name that was never added or that was removed by clear.
        return properties.get(name);
    }// fin getProperty

    /**
     * Devuelve la colecciones de nombres de propiedades existentes.
     * @return Lista de nombres propiedades existentes.
     */
    public Collection<String> propertiesNames() {
        // The key set is a live view, so later adds and clear show through it, and removing a name
        // from it removes that property.
        return properties.keySet();
    }// fin propertiesNames

    /**
     * Devuelve la colecciones de valores de propiedades existentes.
     * @return Lista de valores de props. existentes.
     */
    public Collection<String> propertiesValues() {
        return properties.values();
    }// fin propertiesValues

    /**
     * Borrado de todo el conjunto de propiedades
     */
    public void clear() {
        // Only the properties are removed; the security token keeps its value.
        properties.clear();
    }// fin clear
    /**
     * Asigna un valor al token de seguridad.
     * @param securityToken Identificador de sesion.
     */
    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }
    /**
     * Devuelte el token identificador de sesion.
     * @return Cadena identificadora.
     */
    public String getSecurityToken() {
        return securityToken;
    }

}
