/*
 * Rebuilds a JavaBean from a JNDI Reference: the class named in the Reference is loaded, created
 * through its no-argument constructor, and every string address except factory is copied into the
 * bean property of the same name. Loading tries the thread context class loader first and falls
 * back to Class.forName. Properties are found through Introspector descriptors, and each string is
 * converted to the property's String, wrapper or primitive type before its setter is invoked. An
 * address with no matching property, no setter or an unsupported type aborts creation with an
 * exception, so the addresses must map to writable bean properties.
 */
package com.vector.ae.mwlib.naming.factory;

import java.beans.BeanInfo;
import java.beans.IntrospectionException;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.naming.Context;
import javax.naming.Name;
import javax.naming.RefAddr;
import javax.naming.Reference;
import javax.naming.spi.ObjectFactory;

/**
* Objeto que referencia a un bean de conexion a BBDD
*/
public class MWLibObjectFactory implements ObjectFactory {

    /**
     * Valor de la propiedad facroria
     */
    static final String FACTORY = "factory";
    /**
     * Valor de la excepcion indicando el objeto reference no se ha creado correctamente
     */
    static final String NO_REFERENCE_INSTANCE = "El objeto obj debe ser una instancia javax.naming.Reference";
    /**
     * Valor de la excepcion indicando que no se ha definido el objeto correcto
     */
    static final String CLASS_NOT_FOUND = "No se ha encontrado el Class del objeto: ";
    /**
     * Excepcion para una conversion de tipo no soportada por el metodo set/get
     */
    static final String STRING_PROPERTY_NOT_CONVERTION = "La conversion String no esta disponible. para la propiedad: ";
    /**
     * Mensaje cuando no existe el metodo set para una propiedad
     */
    static final String SET_METHOD_NOT_EXIST = "No existe el metodo set para la propiedad: ";
    /**
     * Mensaje cuando no se encuentra el metodo set para una propiedad
     */
    static final String SET_METHOD_NOT_FOUND = "No se encontro el metodo set para la propiedad: ";

    /**
     * Genera un objeto que es un pepeinador a la implementacion de un recurso soportado por el
     * contenedor de la plataforma J2EE
     *
     * Si no se ha creado correctamente el objeto obj, el metodo disparara excepciones java.lang.ClassNotFoundException o javax.naming.Exception
     * @param obj Objeto que contiene la informacion correspondiente al objeto solicitado
     * @param name Nombre asociado al objeto solicitado. Opcional en esta implementacion
     * @param nameCtx Sistema de nombres desde donde se creo el objeto. Opcional en esta implementacion
     * @param environment Variables de entorno requeridas para la creacion del objeto
     * @return Instancia de la clase definida en el objeto <code>javax.naming.Reference</code> con sus propiedades asignadas
     * @throws Exception No se ha podido crear el objeto o asignar alguna de sus propiedades
     * @see javax.naming.Reference
     */
    @Override
    public Object getObjectInstance(Object obj, Name name, Context nameCtx, Hashtable<?, ?> environment) throws Exception {
        Reference ref = null;

        /*
         * 1- Se valida la instancia que se pasa a crear el objeto
         */
        if (!(obj instanceof Reference)) {
            // Only a Reference carries the class name and address list this method needs, so
            // anything else is rejected before any class loading.
            throw new IllegalArgumentException(NO_REFERENCE_INSTANCE);
        }// fin si es distinto a Reference

        /*
         * 2- Se obtiene la instancia del objeto a crear
         */
        ref = (Reference) obj;
        String objectClassName = ref.getClassName();
        /*
         * 3- Se obtiene la clase del objeto a partir de su nombre
         */
        Class<?> objectClass = null;
        // The context class loader is tried first so classes visible to the calling thread can be
        // found; a null loader or a miss falls through to Class.forName.
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl != null) {
            try {
                objectClass = cl.loadClass(objectClassName);
            } catch (ClassNotFoundException e) {
                /* not found - will check in next attempt */
            }// fin catch cl.loadClas
        }// fin si hay class loader de contexto
        if (objectClass == null) {
            try {
                objectClass = Class.forName(objectClassName);
            } catch (ClassNotFoundException ex) {
                /* not found */
            }// fin catch Class.forName
        }// fin si no se han encontrado implemtaciones
        // Both lookups failing is the only path to ClassNotFoundException, and the message names
        // the requested class.
        if (objectClass == null) {
            throw new ClassNotFoundException(CLASS_NOT_FOUND + objectClassName);
        }// fin si no se detecta ninguna clase
        /*
         * 4- Se instancia el objeto
         */
        Object objectInstance = null;
        PropertyDescriptor[] propertyDescriptor = null;
        try {
            // newInstance needs an accessible no-argument constructor; its exceptions are rethrown
            // unchanged to the caller.
            objectInstance = objectClass.newInstance();
        } catch (InstantiationException ie) {
            throw ie;
        } catch (IllegalAccessException iae) {
            throw iae;
        }// fin catch newInstance
        /*
         * 5- Introspeccio de la clase
         */
        try {
            // The descriptors cover every readable or writable property, and the search below
            // matches addresses against their getName values, for example url for setUrl.
            BeanInfo beanInfo = Introspector.getBeanInfo(objectClass);
            propertyDescriptor = beanInfo.getPropertyDescriptors();
        } catch (IntrospectionException ie) {
            throw ie;
        }// fin try - catch IntrospectionException

        /*
         * 6- Inyectamos las propiedades a la clase
         */
        Enumeration<RefAddr> e = ref.getAll();
        while (e.hasMoreElements()) {
            RefAddr refAddr = e.nextElement();
            String propName = refAddr.getType();

            /*
             * 7- Validar las propiedades
             * La propiedad factory que define el propio Reference no se analiza.
             */
            if (propName.equalsIgnoreCase(FACTORY)) {
                // The factory address is skipped case-insensitively because it selects the
                // delegate in MWLibResourceFactory and is not a bean property; all other names
                // must match a property name exactly, case included.
                continue;
            }
            String propValue = refAddr.getContent().toString();
            Object[] valueArray = new Object[1];
            for (int i = 0; i < propertyDescriptor.length; i++) {
                if (propertyDescriptor[i].getName().equals(propName)) {
                    Class<?> propType = propertyDescriptor[i].getPropertyType();
                    /*
                     * 8- Convertir propValue al tipo de la propiedad (PropertyDescriptor)
                     */
                    if (propType.equals(String.class)) {
                        valueArray[0] = propValue;
                    }// fin String
                      else if (propType.equals(Character.class) || propType.equals(Character.TYPE)) {
                        // Only the first character is used; an empty value throws
                        // StringIndexOutOfBoundsException.
                        valueArray[0] = new Character(propValue.charAt(0));
                    }// fin else-if Character
                    else if (propType.equals(Byte.class) || propType.equals(Byte.TYPE)) {
                        // The numeric constructors parse decimal text and throw
                        // NumberFormatException for text such as 12a or for an out-of-range value
                        // such as 200 for a Byte.
                        valueArray[0] = new Byte(propValue);
                    }// fin else-if Byte
                    else if (propType.equals(Short.class) || propType.equals(Short.TYPE)) {
                        valueArray[0] = new Short(propValue);
                    }// fin else-if Short
                    else if (propType.equals(Integer.class) || propType.equals(Integer.TYPE)) {
                        valueArray[0] = new Integer(propValue);
                    }// fin else-if Integer
                    else if (propType.equals(Long.class) || propType.equals(Long.TYPE)) {
                        valueArray[0] = new Long(propValue);
                    }// fin else-if Long
                    else if (propType.equals(Float.class) || propType.equals(Float.TYPE)) {
                        valueArray[0] = new Float(propValue);
                    }// fin else-if Float
                    else if (propType.equals(Double.class) || propType.equals(Double.TYPE)) {
                        valueArray[0] = new Double(propValue);
                    }// fin else-if Double
                    else if (propType.equals(Boolean.class) || propType.equals(Boolean.TYPE)) {
                        // Boolean conversion never fails: only true, in any letter case, gives
                        // true, and any other text gives false.
                        valueArray[0] = new Boolean(propValue);
                    }// fin else-if Boolean
                    else {
                        // Only String and the eight primitive types and their wrappers are
                        // converted, so a property of any other type stops creation.
                        throw new Exception(STRING_PROPERTY_NOT_CONVERTION + propType.getName());
                    }// fin else

                    Method setMethod = null;
                    try {
                        setMethod = propertyDescriptor[i].getWriteMethod();
                        if (setMethod != null) {
                            // A match with a setter is applied and ends the descriptor loop; a
                            // matching property without a setter throws instead of searching
                            // further.
                            setMethod.invoke(objectInstance, valueArray);
                            break;
                        }// fin si no es null
                        else {
                            throw new Exception(SET_METHOD_NOT_EXIST + propName);
                        }// fin else si no existe el metodo
                    } catch (IllegalAccessException iae) {
                        throw iae;
                    } catch (IllegalArgumentException iae) {
                        throw iae;
                    } catch (InvocationTargetException ite) {
                        throw ite;
                    }// fin catch invoke
                }// fin si se encuentra la propiedad

                // This point is reached only after a descriptor that did not match, because a
                // match either breaks or throws. For descriptors class, url and user and the
                // address password, i reaches 2 without a match and the exception names password.
                if (i == propertyDescriptor.length - 1) {
                    // no se encontro metodo para la propiedad
                    throw new Exception(SET_METHOD_NOT_FOUND + propName);
                }
            }// fin recorrer propiedades
        }// fin recorrer el conjunto de elementos Enumeration
        // The bean is returned only after every address has been applied, in the Reference's
        // address order.
        return objectInstance;
    }// fin getObjectInstance
}
