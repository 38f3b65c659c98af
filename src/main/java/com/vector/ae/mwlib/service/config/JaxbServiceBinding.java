/*
 * Binds the services file to ServiceContainer through its JAXB implementation class.
 */
package com.vector.ae.mwlib.service.config;

import com.vector.ae.mwlib.bind.JaxbBindingXMLToJava;
import com.vector.ae.mwlib.service.JaxbServiceContainer;
import com.vector.ae.mwlib.service.ServiceContainer;

/**
 * Lee y escribe el fichero de servicios con JAXB.
 */
public class JaxbServiceBinding extends JaxbBindingXMLToJava<ServiceContainer> {

	public JaxbServiceBinding() {
		// JAXB reads and writes JaxbServiceContainer, and callers only see it as ServiceContainer.
		super(JaxbServiceContainer.class);
	}
}
