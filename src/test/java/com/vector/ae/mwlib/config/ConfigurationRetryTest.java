/*
 * Checks that library and services configuration loading can recover after a failure. A copy of
 * the real configuration with an unknown default transport must make getInstance throw, again on a
 * second call, and also for the services configuration. Once the property points back at the real
 * file, the next call must load and find the ConsultaCliente service.
 */
package com.vector.ae.mwlib.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.vector.ae.mwlib.service.config.DefaultServiceConfiguration;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Configuracion de la libreria y de servicios: una carga fallida no deja instancia a medias y la siguiente
 * llamada vuelve a cargar (el pom no reutiliza la JVM entre clases de test).
 */
public class ConfigurationRetryTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Supplier cannot throw checked exceptions, so this interface lets method references that
     * throw ConfigurationException be passed in.
     */
    private interface Load {
        Object load() throws ConfigurationException;
    }

    /**
     * Only ConfigurationException is caught. The AssertionError from fail() passes through, so a
     * load that succeeds fails the test.
     */
    private static void assertFails(Load load) {
        try {
            load.load();
            fail();
        } catch (ConfigurationException expected) {
        }
    }

    @Test
    public void aFailedLoadIsRetriedOnTheNextCall() throws Exception {
        File unknownDefault = folder.newFile();
        // The copy differs from the real file only in the default transport name. If the real file
        // has no default="JMS", the copy is unchanged and the first assertFails fails.
        Files.write(unknownDefault.toPath(), new String(Files.readAllBytes(Paths.get("conf/Mwlib-configuration.xml")))
                .replace("default=\"JMS\"", "default=\"NoExiste\"").getBytes());
        System.setProperty(MWLibConfiguration.mwlibConfigFile, unknownDefault.getPath());
        assertFails(DefaultMWLibConfiguration::getInstance);
        // The second call must fail again, which shows the first failure left no cached instance
        // behind.
        assertFails(DefaultMWLibConfiguration::getInstance);
        assertFails(DefaultServiceConfiguration::getInstance);

        System.setProperty(MWLibConfiguration.mwlibConfigFile, "conf/Mwlib-configuration.xml");
        // With the real file restored, the next call must load from scratch. ConsultaCliente must
        // then resolve to the MTJson message.
        assertEquals("MTJson", DefaultServiceConfiguration.getInstance().obtainService("ConsultaCliente").getMessageName());
    }
}
