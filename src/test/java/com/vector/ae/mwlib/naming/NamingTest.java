/*
 * Checks the library's JNDI context. JndiTemplate opens it from the java.naming properties, and
 * lookups build ActiveMQ objects from conf/jndi-resources.xml. MWLibNamingContext is used directly
 * to test binds, subcontexts and bad References. assertLookupRefused binds a Reference in a fresh
 * context and expects the lookup, not the bind, to fail with a message containing the given text.
 */
package com.vector.ae.mwlib.naming;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vector.ae.mwlib.jndi.JndiTemplate;
import com.vector.ae.mwlib.naming.factory.MWLibObjectFactory;
import com.vector.ae.mwlib.naming.factory.MWLibResourceFactory;

import javax.naming.Context;
import javax.naming.NameAlreadyBoundException;
import javax.naming.NameNotFoundException;
import javax.naming.NamingException;
import javax.naming.Reference;
import javax.naming.StringRefAddr;

import org.apache.activemq.ActiveMQConnectionFactory;
import org.apache.activemq.command.ActiveMQQueue;
import org.junit.Test;

/**
 * JNDI propia con conf/jndi-resources.xml (las propiedades java.naming.* las fija el pom).
 */
public class NamingTest {

    @Test
    public void lookupBuildsTheBeansOfTheResourcesFile() throws NamingException {
        JndiTemplate template = new JndiTemplate();
        Context context = template.getContext();
        // Looking up a resource name builds the configured object with its properties set.
        ActiveMQConnectionFactory factory = (ActiveMQConnectionFactory) context.lookup("jms/MWLibQCF");
        assertEquals("vm://localhost?create=false", factory.getBrokerURL());
        assertEquals("MWLIB.REQUEST", ((ActiveMQQueue) context.lookup("jms/MWLibRequest")).getPhysicalName());
        assertEquals("MWLIB.RESPONSE", ((ActiveMQQueue) context.lookup("jms/MWLibResponse")).getPhysicalName());
        // An intermediate name such as jms resolves to a subcontext, not to a resource.
        assertTrue(context.lookup("jms") instanceof Context);
        template.releaseContext(context);
    }

    @Test
    public void referenceWithoutFactoryIsNamingException() throws NamingException {
        // The Reference has no factory address, so the lookup cannot say which factory builds the
        // object.
        assertLookupRefused(new Reference(ActiveMQQueue.class.getName(), MWLibResourceFactory.class.getName(), null),
                "fabrica");
    }

    @Test
    public void propertyWithoutSetterIsNamingException() throws NamingException {
        Reference reference = new Reference(ActiveMQConnectionFactory.class.getName(),
                MWLibResourceFactory.class.getName(), null);
        reference.add(new StringRefAddr("factory", MWLibObjectFactory.class.getName()));
        // ActiveMQConnectionFactory's setter is setBrokerURL, so the property brokerUrl has no
        // matching setter and the error names it.
        reference.add(new StringRefAddr("brokerUrl", "tcp://pedidos:61616"));
        assertLookupRefused(reference, "brokerUrl");
    }

    private static void assertLookupRefused(Reference reference, String messagePart) throws NamingException {
        Context context = new MWLibNamingContext("env", null);
        context.bind("recurso", reference);
        try {
            context.lookup("recurso");
            fail();
        } catch (NamingException expected) {
            assertTrue(expected.getMessage().contains(messagePart));
        }
    }

    @Test
    public void boundNamesAreNotReboundAndUnknownNamesAreNotFound() throws NamingException {
        Context context = new MWLibNamingContext("env", null);
        // createSubcontext returns the new context, and a bind in it is reached through the
        // compound name jms/cola.
        context.createSubcontext("jms").bind("cola", "valor");
        assertEquals("valor", context.lookup("jms/cola"));
        try {
            // Creating a subcontext whose name is already bound must throw
            // NameAlreadyBoundException.
            context.createSubcontext("jms");
            fail();
        } catch (NameAlreadyBoundException expected) {
        }
        try {
            // An unknown name under an existing subcontext must throw NameNotFoundException.
            context.lookup("jms/otra");
            fail();
        } catch (NameNotFoundException expected) {
        }
    }
}
