package com.vector.ae.mwlib;

import com.vector.ae.mwlib.message.IMessage;
import com.vector.ae.mwlib.message.MessageException;
import com.vector.ae.mwlib.model.DataModel;
import com.vector.ae.mwlib.properties.ExecutionProperties;
import com.vector.ae.mwlib.service.IService;
import com.vector.ae.mwlib.transport.TransportException;

import java.util.List;

/**
 * Envia una petición al ITransport. <p>
 */
public class Sending {
	
	/**
	 * Envia una petición al ITransport.
	 * 
	 * @param input Datos a enviar.
	 * @param mwObject Objeto que contiene informacion del {@link ExecutionProperties}, {@link ITransport} y {@link IMessage}.
	 * @throws TransportException Si sucede un error en el {@link ITransport} o si sucede un {@link MessageException}.
	 */
	protected static void execute(List<DataModel> input, MWObject mwObject) throws TransportException {
		ExecutionProperties executionProperties = mwObject.getExecutionProperties();
		IService service = mwObject.getService();
		IMessage message = mwObject.getMessage();
		try {
			// The request is rendered before the transport is touched, so a render failure sends
			// nothing.
			Object request = message.render(executionProperties, service, input);
			mwObject.getTransport().send(request, executionProperties);
		} catch (MessageException e) {
			// Render failures become TransportException, so MWObject records them as NOK like a
			// transport error. The MessageException is kept as the cause.
			throw new TransportException(e.getMessage(), e);
		}
	}
}
