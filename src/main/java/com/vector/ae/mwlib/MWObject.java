package com.vector.ae.mwlib;

import com.vector.ae.mwlib.config.ConfigurationException;
import com.vector.ae.mwlib.config.DefaultMWLibConfiguration;
import com.vector.ae.mwlib.config.MWLibConfiguration;
import com.vector.ae.mwlib.jmx.ServiceInfoManager;
import com.vector.ae.mwlib.message.IMessage;
import com.vector.ae.mwlib.model.DataModel;
import com.vector.ae.mwlib.properties.ExecutionProperties;
import com.vector.ae.mwlib.service.IService;
import com.vector.ae.mwlib.service.config.DefaultServiceConfiguration;
import com.vector.ae.mwlib.service.config.ServiceConfiguration;
import com.vector.ae.mwlib.transport.ITransport;
import com.vector.ae.mwlib.transport.TransportConnectionException;
import com.vector.ae.mwlib.transport.TransportException;

import java.util.List;

/**
 * Clase principal de la libreria MWLib. Esta clase es provisionada como una instancia stateful, NO es thread safe.
 * 
 */
public final class MWObject {
	
	/**
	 * Servicio indicado en el constructor de MWObject, al obtenerse del {@link ServiceConfiguration}.
	 */
	private IService service;

	/**
	 * {@link ITransport} creado para usarse con el {@link #service}.
	 */
	private ITransport transport;

	/**
	 * {@link IMessage} creado para usarse con el {@link #service}.
	 */
	private IMessage message;
	
	/**
	 * {@link ExecutionProperties} para configurar {@link ITransport}, {@link IMessage} y/o {@link IService} durante
	 * los metodos {@link #send(List)}, {@link #receive()} or {@link #execute(List)}.
	 */
	private ExecutionProperties executionProperties;
	
	/**
	 * Crea el objeto obteniendo el servicio indicado y el {@link ITransport} y {@link IMessage} configurados para el.
	 * 
	 * @param serviceName Nombre del Servicio que se quiere conectar.
	 * @throws MWObjectException Si sucede un error al obtener de {@link ServiceConfiguration} el servicio.
	 * @see ServiceConfiguration#obtainService(String)
	 */
	public MWObject(String serviceName) throws MWObjectException {
		// Created before the lookups so getExecutionProperties() is never null; callers can fill
		// it in between construction and send, receive or execute.
		executionProperties = new ExecutionProperties();
		try {
			ServiceConfiguration serviceConfiguration = DefaultServiceConfiguration.getInstance();
			MWLibConfiguration mwLibConfiguration = DefaultMWLibConfiguration.getInstance();
			// The service is resolved first because its transport and message names select the
			// other two. An unknown transport or message name does not fail here; it falls back to
			// the configured default.
			service = serviceConfiguration.obtainService(serviceName);
			transport = mwLibConfiguration.obtainTransport(service.getTransportName());
			message = mwLibConfiguration.obtainMessage(service.getMessageName());
		} catch (ConfigurationException e) {
			// Only ConfigurationException is wrapped, and the original stays as the cause.
			throw new MWObjectException(e.getMessage(), e);
		}
	}
	
	/**
	 * Abre el {@link ITransport}, ejecuta el request y devuelve el response.
	 * 
	 * @param input Datos a enviar.
	 * @return Response parseado por el {@link IMessage}.
	 * @throws MWObjectException Sucede un {@link TransportException}.
	 */
	public List<DataModel> execute(List<DataModel> input) throws MWObjectException {
		try {
			// The transport is opened once, and both the request and the response go through that
			// same open transport. It is closed again in finally on every path.
			transport.open();
			Sending.execute(input, this);
			List<DataModel> result = Receiving.execute(this);
			// Counted as OK only after the response has been parsed. A render or parse error
			// arrives here as a TransportException, so it is counted as NOK. Runtime exceptions
			// skip both counters.
			ServiceInfoManager.getInstance().register_OK(service.getName(), ServiceInfoManager.InfoType.execute);
			return result;
		} catch (TransportConnectionException | TransportException e) {
			ServiceInfoManager.getInstance().register_NOK(service.getName(), ServiceInfoManager.InfoType.execute);
			throw new MWObjectException(e.getMessage(), e);
		} finally {
			try {
				// Close failures are ignored so that they never replace the result or the
				// exception already being thrown.
				transport.close();
			} catch (TransportConnectionException e) {}
		}
	}
	
	/**
	 * Envia el request, usando el {@link IMessage} si lo hay. OJO: Este Metodo esta mas orientado a usar cuando se
	 * usa un ITransport en forma asincrona, si se usa uno en forma sincrona, este metodo se puede usar con el metodo
	 * {@link #receive()}.
	 * 
	 * @param input Datos a enviar.
	 * @throws MWObjectException Sucede un {@link TransportException}.
	 */
	public void send(List<DataModel> input) throws MWObjectException {
		try {
			// The transport is opened and closed around this single send, so a later receive()
			// opens it again instead of reusing this connection.
			transport.open();
			Sending.execute(input, this);
			ServiceInfoManager.getInstance().register_OK(service.getName(), ServiceInfoManager.InfoType.send);
		} catch (TransportConnectionException | TransportException e) {
			ServiceInfoManager.getInstance().register_NOK(service.getName(), ServiceInfoManager.InfoType.send);
			throw new MWObjectException(e.getMessage(), e);
		} finally {
			try {
				transport.close();
			} catch (TransportConnectionException e) {}
		}
	}
	
	/**
	 * Escucha blokeando por un response y lo parsea con el {@link IMessage} configurado.
	 * 
	 * @return Response parseado por el {@link IMessage}.
	 * @throws MWObjectException Sucede un {@link TransportException}.
	 */
	public List<DataModel> receive() throws MWObjectException {
		try {
			// Same open, receive and close cycle as execute(), but without a request, and counted
			// under InfoType.receive.
			transport.open();
			List<DataModel> result = Receiving.execute(this);
			ServiceInfoManager.getInstance().register_OK(service.getName(), ServiceInfoManager.InfoType.receive);
			return result;
		} catch (TransportConnectionException | TransportException e) {
			ServiceInfoManager.getInstance().register_NOK(service.getName(), ServiceInfoManager.InfoType.receive);
			throw new MWObjectException(e.getMessage(), e);
		} finally {
			try {
				transport.close();
			} catch (TransportConnectionException e) {}
		}
	}
	
	/**
	 * Devuelve valor de {@link IService}, obtenido en la creacion de este {@link MWObject} 
	 * @return {@link IService}
	 */
	public IService getService() {
		return service;
	}

	/**
	 * Devuelve valor de {@link ITransport}, obtenido en la creacion de este {@link MWObject}
	 * @return {@link ITransport}
	 */
	public ITransport getTransport() {
		return transport;
	}

	/**
	 * Devuelve valor de {@link IMessage}, obtenido en la creacion de este {@link MWObject}
	 * @return {@link IMessage}
	 */
	public IMessage getMessage() {
		return message;
	}

	/**
	 * Devuelve valor de {@link ExecutionProperties}, obtenido en la creacion de este {@link MWObject}
	 * @return {@link ExecutionProperties}
	 */
	public ExecutionProperties getExecutionProperties() {
		return executionProperties;
	}

}
