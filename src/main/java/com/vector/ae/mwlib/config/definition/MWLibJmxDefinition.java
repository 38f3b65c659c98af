/*
 * Contract for the JMX section, whose enabled flag is a String.
 */
package com.vector.ae.mwlib.config.definition;

public interface MWLibJmxDefinition {
    public String getMWLibJmxEnabled();
    public void setMWLibJmxEnabled(final String mwlibJmxEnabled);
}
