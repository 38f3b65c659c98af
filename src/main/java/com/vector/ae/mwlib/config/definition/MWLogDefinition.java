/*
 * Contract for the logging section: a log configuration file path.
 */
package com.vector.ae.mwlib.config.definition;

public interface MWLogDefinition {
    public String getPathLogConfigFile();
    public void setPathLogConfigFile(String path);
}
