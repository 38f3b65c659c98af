package com.vector.ae.mwlib.jndi;

import java.util.Hashtable;
import java.util.Map;
import java.util.Properties;

import javax.naming.Context;
import javax.naming.InitialContext;
import javax.naming.NamingException;

/**
 * Clase template para acceder a recursos JNDI.
 *
 */
public class JndiTemplate {

    /**
     * Propiedades de JNDI.
     */
    protected Properties environment = null;

    /**
     * Constructor por defecto.
     */
    public JndiTemplate() {
        super();
    }

    /**
     * Constructor utilizando las propiedades de JNDI.
     *
     * @param environment Propiedades de JNDI.
     */
    public JndiTemplate(final Properties environment) {
        super();
        this.environment = environment;
    }

    /**
     * Devuelve un contexto JNDI.
     *
     * @return el contexto JNDI.
     * @throws NamingException Excepcion en caso de no poder devolver un
     * contexto JNDI.
     */
    protected Context createInitialContext() throws NamingException {

        // A null environment lets InitialContext fall back to system properties and
        // jndi.properties.
        Hashtable<Object, Object> envContext = null;
        final Properties env = getEnvironment();

        if (env != null) {
            // Only the Properties' own entries are copied into a new Hashtable; defaults are
            // skipped.
            envContext = new Hashtable<Object, Object>();
            for (final Map.Entry<Object, Object> entry : env.entrySet()) {
                envContext.put(entry.getKey(), entry.getValue());
            }
        }

        return new InitialContext(envContext);
    }

    /**
     * Devuelve un contexto JNDI.
     *
     * @return el contexto JNDI.
     * @throws NamingException Excepcion en caso de no poder devolver un
     * contexto JNDI.
     */
    public Context getContext() throws NamingException {
        // Every call creates a new context, which should be closed with releaseContext.
        return createInitialContext();
    }

    /**
     * Libera el contexto de JNDI;
     *
     * @param context Contexto JNDI.
     * @throws NamingException Excepcion en caso de no poder liberar el
     * contexto.
     */
    public void releaseContext(final Context context) throws NamingException {
        // Null is accepted so release can go in a finally block even if getContext failed.
        if (context != null) {
            context.close();
        }
    }

    /**
     * @return the environment
     */
    public Properties getEnvironment() {
        return environment;
    }

    /**
     * @param environment the environment to set
     */
    public void setEnvironment(final Properties environment) {
        this.environment = environment;
    }
}
