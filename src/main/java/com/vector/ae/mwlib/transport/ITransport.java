/*
 * Contract for a request/response transport: open a connection, send a request, receive the reply,
 * then close, with per-call settings passed in ExecutionProperties.
 */
package com.vector.ae.mwlib.transport;

import com.vector.ae.mwlib.properties.ExecutionProperties;

public interface ITransport {

    public void send(Object request, ExecutionProperties executionProperties) throws TransportException;

    public Object receive(ExecutionProperties executionProperties) throws TransportException;

    public void open() throws TransportConnectionException;

    public void close() throws TransportConnectionException;
}
