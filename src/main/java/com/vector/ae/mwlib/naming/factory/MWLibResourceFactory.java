/*
 * Acts as the factory named in every Reference that MWLibNamingContextFactory binds, but only
 * dispatches: it reads the Reference's factory address, loads that class as an ObjectFactory and
 * passes it the unchanged Reference and lookup arguments. Class loading tries the thread context
 * class loader before Class.forName, as MWLibObjectFactory does. As a result, a resource whose
 * factory property names MWLibObjectFactory is returned as a bean built from its other properties.
 */
package com.vector.ae.mwlib.naming.factory;

import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
 * Objeto que referencia a un bean de conexion a BBDD.
 * 
 * Los datos que se le pasa al ObjectFactory son los datos de la entrada de bean.
 * Este objeto deriva a la fabrica real a partir del dato factory
 */
public class MWLibResourceFactory implements ObjectFactory {

    /**
     * Valor de la propiedad facroria
     */
    static final String FACTORY = "factory";
    /**
     * Valor de la excepcion indicando el objeto reference no se ha creado correctamente
     */
    static final String NO_REFERENCE_INSTANCE = "El objeto obj debe ser una instancia javax.naming.Reference";
    /**
     * Valor de la excepcion indicando que no se ha definido la fabrica concreta
     */
    static final String NO_FACTORY = "No se ha definido la fabrica del objeto en javax.naming.Reference";
    /**
     * Valor de la excepcion indicando que no se ha definido el objeto correcto
     */
    static final String CLASS_NOT_FOUND = "No se ha encontrado el Class de la fabrica: ";

    /**
     * Genera un objeto que es un pepeinador a la implementacion de un recurso soportado por el
     * contenedor de la plataforma J2EE
     * 
     * Si no se ha creado correctamente el objeto obj, el metodo disparara excepciones java.lang.ClassNotFoundException o javax.naming.Exception
     * @param obj Objeto que contiene la informacion correspondiente al objeto solicitado
     * @param name Nombre asociado al objeto solicitado. Opcional en esta implementacion
     * @param nameCtx Sistema de nombres desde donde se creo el objeto. Opcional en esta implementacion
     * @param environment Variables de entorno requeridas para la creacion del objeto
     * @return Delegado a la fabrica definida en el objeto <code>javax.naming.Reference</code>
     * @throws Exception No se ha definido la fabrica del objeto en <code>javax.naming.Reference</code>
     * @see javax.naming.Reference
     */
    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
        Reference ref = null;

        /*
         * 1- Se valida la instancia que se pasa a crear el objeto
         */
        if (!(obj instanceof Reference)) {
            throw new IllegalArgumentException(NO_REFERENCE_INSTANCE);
        }// fin si es distinto a Reference

        /*
         * 2- Se obtiene la instancia del objeto a crear
         */
        ref = (Reference) obj;
        // A resource bound without a factory property cannot be resolved, so the lookup fails here
        // with NO_FACTORY instead of using any default.
        RefAddr factoryRefAddr = ref.get(FACTORY);
        if (factoryRefAddr == null) {
            throw new Exception(NO_FACTORY);
        }// fin si no hay fabrica
        String factoryClassName = factoryRefAddr.getContent().toString();
        /*
         * 3- Se obtiene la clase del objeto a partir de su nombre
         */
        Class<?> factoryClass = null;
        // Context class loader first, then Class.forName; a class found by neither raises
        // ClassNotFoundException with the factory class name.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl != null) {
            try {
                factoryClass = cl.loadClass(factoryClassName);
            } catch (ClassNotFoundException e) {
                /* not found - will check in next attempt */
            }// fin catch cl.loadClas
        }// fin si hay class loader de contexto
        if (factoryClass == null) {
            try {
                factoryClass = Class.forName(factoryClassName);
            } catch (ClassNotFoundException ex) {
                /* not found */
            }// fin catch Class.forName
        }// fin si no se han encontrado implemtaciones
        if (factoryClass == null) {
            throw new ClassNotFoundException(CLASS_NOT_FOUND + factoryClassName);
        }// fin si no se detecta ninguna clase

        /*
         * 4- Se instancia la fabrica y le desegamos el resto delos parametros
         *    para que los pase a  la fabrica
         */
        ObjectFactory factory = null;
        try {
            // The named class needs an accessible no-argument constructor and must implement
            // ObjectFactory, or the cast throws ClassCastException. The same Reference, factory
            // address included, is passed on, which is why MWLibObjectFactory skips that address.
            factory = (ObjectFactory) factoryClass.newInstance();
        } catch (InstantiationException ie) {
            throw ie;
        } catch (IllegalAccessException iae) {
            throw iae;
        }// fin catch newInstance

        /*
         * 5- Delegar en la fabrica buscada
         */
        return factory.getObjectInstance(obj, name, nameCtx, environment);
    }// fin getObjectInstance
}
