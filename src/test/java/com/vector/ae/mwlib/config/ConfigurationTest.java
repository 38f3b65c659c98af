/*
 * Checks that the shared library configuration resolves transports, messages, encryptors and
 * services by name, falls back to defaults with warnings, and that the JAXB bindings round-trip
 * both XML files. Before each test an appender is attached to DefaultMWLibConfiguration's logger,
 * and it is removed after the test. The appender collects the text of WARN events into warnings,
 * so tests can count fallback warnings. assertRejected runs one call over several inputs. Because
 * the configuration is a singleton shared by all tests, the tests that modify returned objects
 * also check that the next lookup is unaffected.
 */
package com.vector.ae.mwlib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vector.ae.mwlib.bind.BindingXMLToJava;
import com.vector.ae.mwlib.config.definition.MWLibConfigDefinition;
import com.vector.ae.mwlib.config.definition.ResourceDefinition;
import com.vector.ae.mwlib.config.factory.ResourceDefinitionFactory;
import com.vector.ae.mwlib.encryptor.AsymmetricEncryptor;
import com.vector.ae.mwlib.log.MWLog;
import com.vector.ae.mwlib.message.IMessage;
import com.vector.ae.mwlib.message.MTJsonMesssage;
import com.vector.ae.mwlib.message.TransportOnlyMessage;
import com.vector.ae.mwlib.service.IService;
import com.vector.ae.mwlib.service.ServiceContainer;
import com.vector.ae.mwlib.service.config.DefaultServiceConfiguration;
import com.vector.ae.mwlib.service.config.JaxbServiceBinding;
import com.vector.ae.mwlib.service.config.ServiceConfiguration;
import com.vector.ae.mwlib.transport.JMSTransport;
import com.vector.ae.mwlib.util.Util;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.AppenderSkeleton;
import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.apache.log4j.spi.LoggingEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Configuracion de la libreria, servicios, bindings XML y log con conf/Mwlib-configuration.xml
 * (mwlib.config.file lo fija el pom).
 */
public class ConfigurationTest {

    /**
     * Gives each test its own files, deleted afterwards; used as a marshal target and to hold a
     * malformed XML file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private MWLibConfiguration configuration;
    /**
     * JUnit 4 builds a new test instance per method, so this list starts empty in every test.
     */
    private final List<String> warnings = new ArrayList<>();
    private final AppenderSkeleton warnAppender = new AppenderSkeleton() {
        @Override
        protected void append(LoggingEvent event) {
            // Only exact WARN is recorded; ERROR or INFO events are ignored, so warning counts
            // stay exact.
            if (event.getLevel() == Level.WARN) {
                warnings.add(event.getRenderedMessage());
            }
        }

        @Override
        public void close() {
        }

        // No layout is needed because append reads the rendered message directly.
        @Override
        public boolean requiresLayout() {
            return false;
        }
    };

    /** Llamada de configuracion con un nombre o una ruta. */
    private interface ByName {
        /**
         * Declares ConfigurationException so method references such as
         * configuration::obtainMessageEncryptor fit this interface.
         */
        Object obtain(String name) throws ConfigurationException;
    }

    private static void assertRejected(ByName call, String... names) {
        for (String name : names) {
            try {
                call.obtain(name);
                // fail throws AssertionError, which the catch below does not take, so an accepted
                // name ends the test with that name as the message.
                fail(name);
            } catch (ConfigurationException expected) {
            }
        }
    }

    @Before
    public void setUp() throws ConfigurationException {
        configuration = DefaultMWLibConfiguration.getInstance();
        // Attached after getInstance, so anything logged while the configuration first loads is
        // not counted; only warnings from the test body are.
        Logger.getLogger(DefaultMWLibConfiguration.class.getName()).addAppender(warnAppender);
    }

    @After
    public void tearDown() {
        // The logger is static, so without removal the appender of every finished test would stay
        // attached.
        Logger.getLogger(DefaultMWLibConfiguration.class.getName()).removeAppender(warnAppender);
    }

    @Test
    public void loadsTheConfiguredResourcesByName() throws ConfigurationException {
        assertEquals("conf/Mwlib-services.xml", configuration.getMWLibServiceConfigFile());
        assertEquals("true", configuration.getMWLibJmxEnabled());
        assertEquals("conf/log4j.properties", configuration.getMwLogConfigFile());
        assertTrue(configuration.obtainTransport("JMSNoPersistente") instanceof JMSTransport);
        assertTrue(configuration.obtainMessage("TransportOnly") instanceof TransportOnlyMessage);
        // The message is expected to come already wired with the encryptor named in its
        // definition.
        IMessage signed = configuration.obtainMessage("MTJsonFirmado");
        assertTrue(signed instanceof MTJsonMesssage);
        assertTrue(signed.getMessageEncryptor() instanceof AsymmetricEncryptor);
        // Clearing the encryptor on this instance must not reach the next lookup, which shows
        // obtainMessage builds a new message each time.
        signed.setMessageEncryptor(null);
        assertTrue(configuration.obtainMessage("MTJsonFirmado").getMessageEncryptor() instanceof AsymmetricEncryptor);
        assertTrue(configuration.obtainMessageEncryptor("Firma") instanceof AsymmetricEncryptor);
        // Lookups of configured names must log no warning at all.
        assertTrue(warnings.isEmpty());
    }

    @Test
    public void unknownOrNullNamesFallBackToTheDefaultWithTwoWarnings() throws ConfigurationException {
        assertTrue(configuration.obtainTransport("NoExiste") instanceof JMSTransport);
        // Each fallback logs two warnings; the second one names the default, here [JMS], so one
        // fallback brings the count from 0 to 2.
        assertEquals(2, warnings.size());
        assertTrue(warnings.get(1).contains("[JMS]"));
        // A null name also falls back, here to the MTJson default, which carries no encryptor; the
        // count goes from 2 to 4.
        IMessage message = configuration.obtainMessage(null);
        assertTrue(message instanceof MTJsonMesssage);
        assertNull(message.getMessageEncryptor());
        assertEquals(4, warnings.size());
        assertTrue(warnings.get(3).contains("[MTJson]"));
    }

    @Test
    public void unknownOrEmptyEncryptorIsRejected() {
        // Unlike transports and messages, encryptors have no default: unknown, empty and null
        // names all throw.
        assertRejected(configuration::obtainMessageEncryptor, "NoExiste", "", null);
    }

    @Test
    public void obtainServiceGivesACopyOfTheConfiguredService() throws ConfigurationException {
        ServiceConfiguration services = DefaultServiceConfiguration.getInstance();
        IService service = services.obtainService("ConsultaClienteFirmada");
        assertEquals("JMSNoPersistente", service.getTransportName());
        assertEquals("MTJsonFirmado", service.getMessageName());
        // Changing the returned service leaves the configured one intact, so each obtainService
        // returns a copy.
        service.setMessageName("Otro");
        assertEquals("MTJsonFirmado", services.obtainService("ConsultaClienteFirmada").getMessageName());
        assertRejected(services::obtainService, "NoExiste", null);
    }

    @Test
    public void bindingsKeepEveryValueThroughMarshalAndUnmarshal() throws Exception {
        BindingXMLToJava<MWLibConfigDefinition> binding = new JaxbMWLibConfigDefinitionBinding();
        String copyPath = folder.newFile().getPath();
        // Reads the real file, writes it to a temporary file and reads that back, so the checks
        // below only pass if marshal keeps every value.
        binding.marshal(copyPath, binding.unmarshal("conf/Mwlib-configuration.xml"));
        MWLibConfigDefinition copy = binding.unmarshal(copyPath);
        assertEquals("conf/log4j.properties", copy.getMwLogDefinition().getPathLogConfigFile());
        assertEquals("conf/Mwlib-services.xml", copy.getMwServiceConfigDefinition().getPathServiceDefinitionFile());
        assertEquals("true", copy.getMwLibJmxDefinition().getMWLibJmxEnabled());
        assertEquals("JMS", copy.getTransportDefinition().getDefaultName());
        // Index 1 is the second configured transport; its toString shows name and class.
        ResourceDefinition transport = copy.getTransportDefinition().getTransports().get(1);
        assertEquals("Resource[name=JMSNoPersistente,implClass=com.vector.ae.mwlib.transport.JMSTransport]",
                transport.toString());
        assertEquals("NON_PERSISTENT",
                Util.transformListParameterDefinitionToMap(transport.getParameters()).get("transport.deliveryMode"));
        // All seven parameters must survive, not only the one checked above.
        assertEquals(7, transport.getParameters().size());
        assertEquals("MessageResource[name=MTJsonFirmado,implClass=com.vector.ae.mwlib.message.MTJsonMesssage,"
                + "messageEncryptorName=Firma]", copy.getMessageDefinition().getMessages().get(1).toString());
        assertEquals("X.509", Util.transformListParameterDefinitionToMap(
                copy.getMessageEncryptorDefinition().getMessageEncryptors().get(0).getParameters()).get("certificateType"));

        BindingXMLToJava<ServiceContainer> serviceBinding = new JaxbServiceBinding();
        ServiceContainer services = serviceBinding.unmarshal("conf/Mwlib-services.xml");
        // Reuses the same temporary path; the service XML overwrites the library copy written
        // above.
        serviceBinding.marshal(copyPath, services);
        // Compared through toString, which renders each service's name, transport and message, as
        // the next assertion shows.
        assertEquals(services.getServices().toString(), serviceBinding.unmarshal(copyPath).getServices().toString());
        assertEquals("<service name=ConsultaCliente><transport>JMS</transport><message>MTJson</message></service>",
                services.getServices().get(0).toString());
    }

    @Test
    public void missingMalformedOrNullFileIsConfigurationException() throws Exception {
        File malformed = folder.newFile();
        // Truncated XML with an unclosed attribute, to make parsing fail.
        Files.write(malformed.toPath(), "<services><service name=".getBytes());
        // A missing file, a malformed file and a null path must each surface as
        // ConfigurationException rather than another exception type.
        assertRejected(new JaxbServiceBinding()::unmarshal, "conf/NoExiste.xml", malformed.getPath(), null);
    }

    @Test(expected = ConfigurationException.class)
    public void unknownClassIsConfigurationException() throws ConfigurationException {
        // A class name that cannot be loaded must be reported as ConfigurationException.
        ResourceDefinitionFactory.createObjectInstance("com.vector.ae.mwlib.NoExiste");
    }

    @Test
    public void mwLogWritesThroughTheConfiguredLog4jFile() throws Exception {
        // The nanoTime suffix makes the text unique, so lines left in the log file by earlier runs
        // cannot satisfy the check.
        String mark = "prueba-" + System.nanoTime();
        new MWLog(ConfigurationTest.class).log(MWLog.LogLevel.INFO, mark);
        // The relative path is resolved against the working directory the tests run in.
        assertTrue(new String(Files.readAllBytes(new File("logs/mwlib.log").toPath())).contains(mark));
    }
}
