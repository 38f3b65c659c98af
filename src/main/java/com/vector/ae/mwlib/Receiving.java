package com.vector.ae.mwlib;

import com.vector.ae.mwlib.message.IMessage;
import com.vector.ae.mwlib.message.MessageException;
import com.vector.ae.mwlib.model.DataModel;
import com.vector.ae.mwlib.service.IService;
import com.vector.ae.mwlib.transport.TransportException;

import java.util.List;

/**
 * Recibe una respuesta del ITransport. <p>
 */
public class Receiving {
	
	/**
	 * Recibe una respuesta del ITransport. 
	 * 
	 * @param mwObject Objeto que contiene informacion del {@link ExecutionProperties}, {@link ITransport} y {@link IMessage}.
	 * @return Response parseado por el {@link IMessage}.
	 * @throws TransportException Si sucede un error en el {@link ITransport} o si sucede un {@link MessageException}. 
	 */
	protected static List<DataModel> execute(MWObject mwObject) throws TransportException {
		// The same ExecutionProperties instance is given to the transport and then to the parser,
		// so the parser can see values set before the call.
		Object response = mwObject.getTransport().receive(mwObject.getExecutionProperties());
		IService service = mwObject.getService();
		IMessage message = mwObject.getMessage();
		try {
			return message.parser(mwObject.getExecutionProperties(), service, response);
		} catch (MessageException e) {
			// Parse failures become TransportException, so MWObject handles one checked type and
			// records them as NOK. The MessageException stays as the cause.
			throw new TransportException(e.getMessage(), e);
		}
	}
}
