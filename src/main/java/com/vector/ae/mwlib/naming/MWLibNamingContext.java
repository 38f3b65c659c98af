/*
 * In-memory JNDI context. Names with slashes are resolved one segment at a time through nested
 * contexts of the same class. lookup, bind and createSubcontext all split at the first slash and
 * pass the rest of the name to the named subcontext, through the private subcontext helper, which
 * itself goes through lookup. So intermediate contexts must exist already: bind("jms/Cola", x)
 * fails with NameNotFoundException until createSubcontext("jms") has run. Only these String-based
 * operations work; every other Context method throws OperationNotSupportedException.
 */
package com.vector.ae.mwlib.naming;

import java.util.Hashtable;

import javax.naming.Binding;
import javax.naming.CompositeName;
import javax.naming.Context;
import javax.naming.Name;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameClassPair;
import javax.naming.NameNotFoundException;
import javax.naming.NameParser;
import javax.naming.NamingEnumeration;
import javax.naming.NamingException;
import javax.naming.NotContextException;
import javax.naming.OperationNotSupportedException;
import javax.naming.Reference;
import javax.naming.spi.NamingManager;

/**
 * Contexto de nombres en memoria creado por {@link MWLibNamingContextFactory}. Guarda los enlaces y los
 * subcontextos; los nombres compuestos ("jms/Cola") se siguen por los subcontextos. Un
 * <code>javax.naming.Reference</code> enlazado se convierte en su objeto al hacer lookup.
 */
public class MWLibNamingContext implements Context {

    /**
     * Nombre del contexto
     */
    private final String name;
    /**
     * Propiedades del entorno
     */
    private final Hashtable<Object, Object> environment = new Hashtable<Object, Object>();
    /**
     * Enlaces de este contexto: objetos, referencias y subcontextos
     */
    private final Hashtable<String, Object> bindings = new Hashtable<String, Object>();

    public MWLibNamingContext(String name, Hashtable<?, ?> environment) {
        this.name = name;
        if (environment != null) {
            // The caller's environment is copied entry by entry, so later changes to that table do
            // not reach this context. The copy is also what Reference factories receive.
            this.environment.putAll(environment);
        }
    }

    @Override
    public Object lookup(String name) throws NamingException {
        // "a/b/c" resolves as subcontext "a", then lookup "b/c" there, then "c" inside "b". A
        // leading slash looks up an empty name and ends in NameNotFoundException.
        int slash = name.indexOf(MWLibNamingContextFactory.SLASH_CHARACTER);
        if (slash >= 0) {
            return subcontext(name.substring(0, slash)).lookup(name.substring(slash + 1));
        }
        Object object = bindings.get(name);
        // A name that is not bound, including an empty name, is reported as NameNotFoundException.
        // Hashtable cannot hold null values, so null always means not bound.
        if (object == null) {
            throw new NameNotFoundException(name);
        }
        if (!(object instanceof Reference)) {
            return object;
        }
        // A bound Reference is turned into its object by its factory on every lookup; this context
        // keeps no result. Any other object is returned exactly as it was bound.
        try {
            return NamingManager.getObjectInstance(object, new CompositeName(name), this, environment);
        } catch (NamingException ne) {
            // A NamingException from the factory is rethrown unchanged. Any other exception is
            // wrapped, with the original kept as root cause.
            throw ne;
        } catch (Exception e) {
            NamingException ne = new NamingException(e.getMessage());
            ne.setRootCause(e);
            throw ne;
        }
    }

    @Override
    public void bind(String name, Object obj) throws NamingException {
        int slash = name.indexOf(MWLibNamingContextFactory.SLASH_CHARACTER);
        if (slash >= 0) {
            subcontext(name.substring(0, slash)).bind(name.substring(slash + 1), obj);
        } else if (bindings.putIfAbsent(name, obj) != null) {
            throw new NameAlreadyBoundException(name);
        }
    }

    @Override
    public Context createSubcontext(String name) throws NamingException {
        int slash = name.indexOf(MWLibNamingContextFactory.SLASH_CHARACTER);
        if (slash >= 0) {
            return subcontext(name.substring(0, slash)).createSubcontext(name.substring(slash + 1));
        }
        // The subcontext gets a copy of this context's environment. Because it is stored through
        // bind, a name that is already taken throws NameAlreadyBoundException and the new context
        // is dropped.
        MWLibNamingContext subcontext = new MWLibNamingContext(name, environment);
        bind(name, subcontext);
        return subcontext;
    }

    /**
     * Devuelve el subcontexto enlazado con el nombre indicado.
     */
    private Context subcontext(String name) throws NamingException {
        // This goes through lookup, so a Reference whose factory returns a Context also counts as
        // a subcontext. Any other object gives NotContextException.
        Object object = lookup(name);
        if (!(object instanceof Context)) {
            throw new NotContextException(name);
        }
        return (Context) object;
    }

    @Override
    public void close() throws NamingException {
        // Nada que liberar: el contexto vive en memoria.
    }

    @Override
    public String getNameInNamespace() throws NamingException {
        // This returns only the simple name given at creation, not the full path from the root.
        return name;
    }

    @Override
    public Object lookup(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public void bind(Name name, Object obj) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public void rebind(Name name, Object obj) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public void rebind(String name, Object obj) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public void unbind(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public void unbind(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public void rename(Name oldName, Name newName) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public void rename(String oldName, String newName) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public NamingEnumeration<NameClassPair> list(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public NamingEnumeration<NameClassPair> list(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public NamingEnumeration<Binding> listBindings(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public NamingEnumeration<Binding> listBindings(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public void destroySubcontext(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public void destroySubcontext(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public Context createSubcontext(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public Object lookupLink(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public Object lookupLink(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public NameParser getNameParser(Name name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public NameParser getNameParser(String name) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public Name composeName(Name name, Name prefix) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public String composeName(String name, String prefix) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public Object addToEnvironment(String propName, Object propVal) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public Object removeFromEnvironment(String propName) throws NamingException {
        throw new OperationNotSupportedException();
    }

    @Override
    public Hashtable<?, ?> getEnvironment() throws NamingException {
        // The environment is used only inside this class, for subcontexts and Reference factories;
        // callers cannot read it back.
        throw new OperationNotSupportedException();
    }
}
