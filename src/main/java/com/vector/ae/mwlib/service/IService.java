/*
 * Contract for a service definition holding its name and the names of its transport and message.
 */
package com.vector.ae.mwlib.service;

public interface IService {

    public abstract String getName();

    public abstract void setName(String name);

    public abstract String getTransportName();

    public abstract void setTransportName(String transportName);

    public abstract String getMessageName();

    public abstract void setMessageName(String messageName);

}
