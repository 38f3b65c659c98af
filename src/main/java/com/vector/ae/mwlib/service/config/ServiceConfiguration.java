/*
 * Contract for finding a configured service by its name and for holding the binding that turns the
 * service XML into a ServiceContainer.
 */
package com.vector.ae.mwlib.service.config;

import com.vector.ae.mwlib.bind.BindingXMLToJava;
import com.vector.ae.mwlib.config.ConfigurationException;
import com.vector.ae.mwlib.service.IService;
import com.vector.ae.mwlib.service.ServiceContainer;

public interface ServiceConfiguration {

    public IService obtainService(String serviceName) throws ConfigurationException;


	public BindingXMLToJava <ServiceContainer>getBindingXMLToJava();


	public void setBindingXMLToJava(BindingXMLToJava <ServiceContainer> bindingXMLToJava);
}
