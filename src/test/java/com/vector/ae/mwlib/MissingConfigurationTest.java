/*
 * Points the library configuration at a file that does not exist. It checks that building an
 * MWObject then fails with MWObjectException caused by ConfigurationException, and that the
 * message names the file. It also checks that logging still goes to a console appender with the
 * TTCC pattern. Because the property is set before any test runs, no earlier successful load can
 * hide the failure.
 */
package com.vector.ae.mwlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.vector.ae.mwlib.config.ConfigurationException;
import com.vector.ae.mwlib.config.MWLibConfiguration;

import org.apache.log4j.Appender;
import org.apache.log4j.ConsoleAppender;
import org.apache.log4j.Logger;
import org.apache.log4j.PatternLayout;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Configuracion, MWObject y log con mwlib.config.file apuntando a un fichero que no existe desde el inicio
 * de la JVM (el pom no reutiliza la JVM entre clases de test).
 */
public class MissingConfigurationTest {

    @BeforeClass
    public static void configFileDoesNotExist() {
        // This is set before any test, so the first configuration load in this JVM already sees
        // the missing file.
        System.setProperty(MWLibConfiguration.mwlibConfigFile, "conf/no-existe.xml");
    }

    @Test
    public void missingConfigurationIsMWObjectExceptionAndLogFallsBackToTheConsole() {
        try {
            new MWObject("ConsultaCliente");
            fail();
        } catch (MWObjectException expected) {
            assertTrue(expected.getCause() instanceof ConfigurationException);
            assertTrue(expected.getMessage().contains("no-existe.xml"));
        }
        // nextElement throws NoSuchElementException if the root logger has no appenders, so at
        // least one must be configured even after the failed load.
        Appender appender = (Appender) Logger.getRootLogger().getAllAppenders().nextElement();
        assertTrue(appender instanceof ConsoleAppender);
        assertEquals(PatternLayout.TTCC_CONVERSION_PATTERN,
                ((PatternLayout) appender.getLayout()).getConversionPattern());
    }
}
