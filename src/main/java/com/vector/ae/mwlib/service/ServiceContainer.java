/*
 * Contract for holding and replacing the list of configured services.
 */
package com.vector.ae.mwlib.service;

import java.util.List;

public interface ServiceContainer {

	public abstract List<IService> getServices();

	public abstract void setServices(List<IService> services);
}
