/*
 * Binds the library configuration file to MWLibConfigDefinition through its JAXB implementation
 * class.
 */
package com.vector.ae.mwlib.config;

import com.vector.ae.mwlib.bind.JaxbBindingXMLToJava;
import com.vector.ae.mwlib.config.definition.JaxbMWLibConfigDefinitionImpl;
import com.vector.ae.mwlib.config.definition.MWLibConfigDefinition;

/**
 * Lee y escribe Mwlib-configuration.xml con JAXB.
 */
public class JaxbMWLibConfigDefinitionBinding extends JaxbBindingXMLToJava<MWLibConfigDefinition> {

	public JaxbMWLibConfigDefinitionBinding() {
		// JAXB reads and writes JaxbMWLibConfigDefinitionImpl, and callers only see it through the
		// interface.
		super(JaxbMWLibConfigDefinitionImpl.class);
	}
}
