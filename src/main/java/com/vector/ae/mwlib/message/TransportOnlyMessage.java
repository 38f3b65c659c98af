/*
 * Passes data through as plain text: render joins the values of the FieldDataModel entries, in
 * list order, and parser wraps the received String unchanged in one field named "Data". The
 * inherited encryptor is not used by render or parser; clone only copies it.
 */
package com.vector.ae.mwlib.message;

import com.vector.ae.mwlib.encryptor.AbstractMessageEncryptor;
import com.vector.ae.mwlib.encryptor.MessageEncryptor;
import com.vector.ae.mwlib.model.DataModel;
import com.vector.ae.mwlib.model.FieldDataModel;
import com.vector.ae.mwlib.properties.ExecutionProperties;
import com.vector.ae.mwlib.service.IService;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Solo devuelve los datos como String.
 *
 */
public class TransportOnlyMessage extends AbstractIMessage {

    /**
	 * {@inheritDoc}
	 */
	public void initialize(Map<String, String> values) {
		//Nada por defecto.
	}

	/**
	 * {@inheritDoc}
	 */
	public Object render(ExecutionProperties executionProperties, IService service, List<DataModel> modelData) throws MessageException {
		StringBuffer strMsg = new StringBuffer();
        for (DataModel dataModel : modelData) {
            if (dataModel instanceof FieldDataModel) {
                strMsg.append(((FieldDataModel) dataModel).getValue());
            }
        }
		// Returns the StringBuffer itself, not a String; a list with no FieldDataModel entries
		// gives an empty buffer.
		return strMsg;
	}

	/**
	 * {@inheritDoc}
	 */
	public List<DataModel> parser(ExecutionProperties executionProperties, IService service, Object object) throws MessageException {
		// A non-String response throws ClassCastException; null passes through as the field's
		// value.
		String msg = (String)object;

		List<DataModel> data = new ArrayList<DataModel>();
		data.add(new FieldDataModel("Data", msg));

		return data;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object clone() {
		TransportOnlyMessage newTransportOnlyMessage = new TransportOnlyMessage();
		if (getMessageEncryptor() != null) {
			// The cast requires an AbstractMessageEncryptor, and the clone gets its own encryptor
			// copy.
			newTransportOnlyMessage.setMessageEncryptor((MessageEncryptor) ((AbstractMessageEncryptor) getMessageEncryptor()).clone());
		}
		return newTransportOnlyMessage;
	}

}
