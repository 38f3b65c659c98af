/*
 * JAXB root element "services" holding the list of service definitions. The constructor starts
 * with an empty list, and setServices replaces it by reference.
 */
package com.vector.ae.mwlib.service;

import java.util.ArrayList;
import java.util.List;

import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;

/**
 * Clase que contiene los servicios.
 */
@XmlRootElement(name = "services")
public class JaxbServiceContainer implements ServiceContainer {

	/** Listado de servicios. */
	private List<IService> services;

	public JaxbServiceContainer() {
		services = new ArrayList<IService>();
	}

	/**
	 * Each entry marshals as a "service" element, and because the list holds the interface type,
	 * unmarshalling creates JaxbService objects.
	 */
	@Override
	@XmlElement(name = "service", type = JaxbService.class)
	public List<IService> getServices() {
		return services;
	}

	@Override
	public void setServices(List<IService> services) {
		this.services = services;
	}
}
