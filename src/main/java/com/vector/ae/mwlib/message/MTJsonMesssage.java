package com.vector.ae.mwlib.message;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.ToNumberPolicy;
import com.google.gson.internal.LinkedTreeMap;
import com.vector.ae.mwlib.config.ConfigurationException;
import com.vector.ae.mwlib.encryptor.AbstractMessageEncryptor;
import com.vector.ae.mwlib.encryptor.MessageEncryptor;
import com.vector.ae.mwlib.encryptor.MessageEncryptorException;
import com.vector.ae.mwlib.log.MWLog;
import com.vector.ae.mwlib.model.DataModel;
import com.vector.ae.mwlib.model.FieldDataModel;
import com.vector.ae.mwlib.model.KeyContainerDataModel;
import com.vector.ae.mwlib.model.ListContainerDataModel;
import com.vector.ae.mwlib.properties.ExecutionProperties;
import com.vector.ae.mwlib.service.IService;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Convierte un mensaje desde el formato string.
 *
 */
public class MTJsonMesssage extends AbstractIMessage {

	/**
	 * Envelope key names. render writes them and parser reads them, so both sides must change
	 * together.
	 */
	private static final String SOAPENV = "@xmlns:soapenv";
	private static final String SOAPENV_VALUE = "http://www.w3.org/2003/05/soap-envelope";
	private static final String HEADER_INFRA = "soapenv:header-infra";
	private static final String ID_SERVICIO_MT = "id-servicio-mt";
	private static final String SOAPENV_HEADER = "soapenv:Header";
	private static final String DEFAULT_INPUT = "__MWLIB__";
	/**
	 * The body key is the service name plus a suffix. Service "Foo" is sent as "Foo_Request", and
	 * "Foo_Response" is expected back.
	 */
	private static final String REQUEST = "_Request";
	private static final String RESPONSE = "_Response";
	private static final String SOAPENV_BODY = "soapenv:Body";
	private static final String ERROR = "ERROR";
	private static final String ERROR_MESSAGE_CLIENTE = "@ERROR-TE";
	private static final String NO_RESPONSE = "No existe respuesta";
	private static final String SOAP_FAULT ="soap_fault";
	private static final String SOAP_CODE = "soap_code";
	private static final String SOAP_STRING = "soap_string";
	private static final String MTJSON_CODE = "mtjson_code";
	private static final String MTJSON_STRING = "mtjson_string";
	private static final String SOAP_WARN = "soap_warning";
	private static final String WARNING = "WARNING";
	private static final String CODE_WARN = "code";
	private static final String DESCRIP_WARN = "descripcion";
	private static final String TOKEN = "token_bks";
	private static final String SIGN = "sign";

	private static MWLog logger = new MWLog(MTJsonMesssage.class);

	/**
	 * {@inheritDoc}
	 */
	public void initialize(Map<String, String> values) throws ConfigurationException {
		//Nada por defecto.
	}

	/**
	 * {@inheritDoc}
	 */
	public Object render(ExecutionProperties executionProperties, IService service, List<DataModel> input) throws MessageException {

		if (service == null) {
			throw new MessageException("El servicio no puede ser nulo.");
		}

		logger.log(MWLog.LogLevel.INFO, "EJECUTANDO RENDER.");

		// Se Crea el Gson.
		Gson gson = new Gson();

		// Creamos el json con todos sus elementos
		JsonObject jObj = createMsgJson(executionProperties, input, service.getName());

		// Obtenemos el Json
		String msgJson = gson.toJson(jObj);

		// Solo se registra el body para no dejar el token de seguridad en el log
		logger.log(MWLog.LogLevel.DEBUG, "Mensaje renderizado: " + gson.toJson(jObj.get(SOAPENV_BODY)));

		return msgJson;
	}
    
	/**
	 * Genera el mensaje en formato Json
	 * 
	 * @param executionProperties, input	
	 * @return JsonObject con todos los elementos.
	 */
	private JsonObject createMsgJson(ExecutionProperties executionProperties, List<DataModel> input, String serviceName)
			throws MessageException {

		String codeString = null;

		// Creamos el json con todos sus elementos
		JsonObject jObj = new JsonObject();
		jObj.addProperty(SOAPENV, SOAPENV_VALUE);
		// The body is built first because the signature is computed over its exact toString()
		// form. The header then carries that signature under "sign".
		JsonObject body = createBody(input, serviceName);
		if (getMessageEncryptor() != null) {
			try {
				// The encoded bytes travel as JSON text in ISO-8859-1, one char per byte, so the
				// receiver gets the same bytes back whatever its platform charset.
				byte[] code = getMessageEncryptor().encode(body.toString().getBytes());
				codeString = new String(code, StandardCharsets.ISO_8859_1);
			} catch (MessageEncryptorException e) {
				throw new MessageException("No se ha podido realizar el encode del MessageEncryptor.", e);
			}
		}
		JsonObject header = createHeader(executionProperties, serviceName, codeString);

		// The envelope serializes in insertion order: @xmlns:soapenv, then header, then body.
		jObj.add(SOAPENV_HEADER, header);
		jObj.add(SOAPENV_BODY, body);

		return jObj;
	}

	/**
	 * Genera el header del Json
	 * 
	 * @param executionProperties, serviceName	
	 * @return JsonObject header.
	 */
	private JsonObject createHeader(ExecutionProperties executionProperties, String serviceName, String codeString) {

		// Defaults to an empty string so "token_bks" is always present, even without a security
		// token.
		String token = "";
		Gson gson = new Gson();

		Map<String, String> map = new LinkedHashMap<>();

		if (executionProperties.getSecurityToken() != null) {
			token = executionProperties.getSecurityToken();
		}
		map.put(ID_SERVICIO_MT, serviceName);
		map.put(TOKEN, token);

		// "sign" is omitted when there is no encryptor or the encoding is empty.
		if (codeString != null && !codeString.isEmpty()) {
			map.put(SIGN, codeString);
		}
		
		// The map makes a round trip through JSON to become a JsonObject that keeps insertion
		// order, e.g. {"id-servicio-mt":"Foo","token_bks":"","sign":"..."}.
		String values = gson.toJson(map);
		JsonObject jobj = gson.fromJson(values, JsonElement.class).getAsJsonObject();
		JsonObject headerinfra = new JsonObject();
		headerinfra.add(HEADER_INFRA, jobj);

		return headerinfra;
	}

	/**
	 * Genera el body del Json
	 * 
	 * @param input, serviceName	
	 * @return JsonObject body.
	 */
	private JsonObject createBody(List<DataModel> input, String serviceName) {

		Gson gson = new Gson();
        
		Map<String, String> map = obtainParams(input);

		// Fields a=1 and b=2 for service Foo give {"Foo_Request":{"__MWLIB__":{"a":"1","b":"2"}}}.
		String param = gson.toJson(map);
		
		JsonObject jobj = gson.fromJson(param, JsonElement.class).getAsJsonObject();
		
		JsonObject map_input = new JsonObject();
		map_input.add(DEFAULT_INPUT, jobj);
		
		JsonObject request = new JsonObject();
		request.add(serviceName + REQUEST, map_input);
        
		return request;
	
	}

	private Map<String, String> obtainParams(List<DataModel> input) {
		
		Map<String, String> map = new LinkedHashMap<>();
		
		// Only FieldDataModel entries are sent. A repeated name keeps the last value at the
		// position of its first occurrence. A null list throws NullPointerException.
		for (DataModel dataModel : input) {
			if (dataModel instanceof FieldDataModel) {
				FieldDataModel fieldDataModel = (FieldDataModel) dataModel;
				map.put(fieldDataModel.getName(), fieldDataModel.getValue());
			}
		}
		
		return map;
	}

	/**
	 * {@inheritDoc}
	 */
	public List<DataModel> parser(ExecutionProperties executionProperties, IService service, Object response) throws MessageException {

		List<DataModel> list = new ArrayList<>();
		
		logger.log(MWLog.LogLevel.INFO, "EJECUTANDO PARSER.");

		if (service != null) {
			
			// The response must be a String; any other type throws ClassCastException.
			String msg = (String) response;
			
			// An empty string yields an empty list. Only null produces the ERROR entry below.
			if (msg != null && !msg.isEmpty()) {
				//Parseamos.
				JsonObject root = (JsonObject)new JsonParser().parse(msg);
				// Only a soap_fault key inside an entry of soapenv:Body sends the message to
				// getError; the word inside a field value does not.
				if (!existError(root)) {
					JsonObject head = root.get(SOAPENV_HEADER).getAsJsonObject();
										
					if (root.get(SOAPENV_BODY) != null) {
						
						// The response body key is the service name plus "_Response".
						JsonElement je = root.get(SOAPENV_BODY).getAsJsonObject().get(service.getName() + RESPONSE);
						
						if (je != null && !je.isJsonNull()) {
						    
						    JsonObject responseJson = je.getAsJsonObject();
						    
						    // With an encryptor set, a "sign" field directly under soapenv:Header
						    // is required. Its decoded text must equal responseJson.toString(),
						    // compared ignoring case.
						    if (getMessageEncryptor() != null) {
						    	
						    	if (head.get(SIGN) != null) {
						    		
						    		String sign = head.get(SIGN).getAsString();
						    		
						    		if (sign == null || sign.isEmpty()) {
						    			throw new MessageException("El valor de sign en el head del mensaje es nulo o vacio.");
						    		}
						    		
						    		try {
						    			byte[] decode = getMessageEncryptor().decode(sign.getBytes(StandardCharsets.ISO_8859_1));
						    			String decodeString = new String(decode);
						    			
						    			if (!decodeString.equalsIgnoreCase(responseJson.toString())) {
						    				throw new MessageException("El valor de retorno del mensaje no corresponde con la firma de valicion.");
						    			}
						    			
						    		} catch (MessageEncryptorException e) {
						    			throw new MessageException("No se ha podido realizar el decode del MessageEncryptor.", e);
						    		}
						    		
						    	} else {
						    		throw new MessageException("No se encuentra el valor de sign en el head del mensaje para realizar la validacion.");
						    	} 
						    }
						    
						    // Gson turns nested objects into LinkedTreeMap and arrays into
						    // ArrayList. Strings, numbers and booleans at this level match neither
						    // branch and are left out of the result. Numbers keep the text they were
						    // written with.
						    Map<?, ?> map = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER)
						    		.create().fromJson(responseJson.toString(), Map.class);
						    
						    for (Map.Entry<?, ?> entry : map.entrySet()) {
						    	
						    	String output = (String) entry.getKey();
						    	
						    	if (entry.getValue() instanceof LinkedTreeMap) {
						    		
									 // An object value becomes a container named after its key,
									 // holding one field per entry.
									 list.add(getDataModel((LinkedTreeMap<?, ?>) entry.getValue(), output));
									 
						    	} else if (entry.getValue() instanceof ArrayList) {
						    		
						    		KeyContainerDataModel mapContainer = new KeyContainerDataModel(output);
						    		
						    		// Array elements are named LIST1, LIST2, and so on, counting
						    		// from 1. Each element must be a JSON object, or the cast
						    		// fails.
						    		int i = 1;
						    		
						    		for (Object object : (ArrayList<?>) entry.getValue()) {
						    			
						    			mapContainer.add(getDataModel((LinkedTreeMap<?, ?>) object, "LIST" + i));
						    			
						    			i++;
										}
						    		
						    		list.add(mapContainer);
						    	}
						    }
						} else {
							ListContainerDataModel listError = new ListContainerDataModel(ERROR);
							listError.add(new FieldDataModel(MTJSON_CODE, ERROR_MESSAGE_CLIENTE));
							listError.add(new FieldDataModel(MTJSON_STRING, NO_RESPONSE + " [" + service.getName() + RESPONSE + "]"));
							list.add(listError);
						}
					} else {
						ListContainerDataModel listError = new ListContainerDataModel(ERROR);
						listError.add(new FieldDataModel(MTJSON_CODE, ERROR_MESSAGE_CLIENTE));
						listError.add(new FieldDataModel(MTJSON_STRING, NO_RESPONSE + " [" + service.getName() + RESPONSE + "]"));
						list.add(listError);
					}		
						
					// Warnings are appended after the body result, even when the body entry is
					// missing.
					if (existWarning(msg)) {
						list.add(getWarning(msg));
					}    
				} else {
					list.add(getError(msg, service.getName()));
				}
			} else if (msg == null) {
				ListContainerDataModel listError = new ListContainerDataModel(ERROR);
				listError.add(new FieldDataModel(MTJSON_CODE, ERROR_MESSAGE_CLIENTE));
				listError.add(new FieldDataModel(MTJSON_STRING, NO_RESPONSE + " [" + service.getName() + RESPONSE + "]"));
				list.add(listError);
			}
             
		} else {
			throw new MessageException("El servicio no puede ser nulo.");
		}
		
		return list;
	}
	
	/**
	 * Agrega ListConteinerModel segun los valores del output.
	 * 
	 * @param output
	 * @param mapName
	 */
	private DataModel getDataModel(LinkedTreeMap<?, ?> output, String mapName) {
		// A string or null value is kept as is; a number, a boolean, a nested object or an array
		// becomes its JSON text.
		ListContainerDataModel list = new ListContainerDataModel(mapName);
		
		for (Map.Entry<?, ?> entry : output.entrySet()) {
			String key = (String) entry.getKey();
			String value = entry.getValue() == null || entry.getValue() instanceof String ? (String) entry.getValue()
					: new Gson().toJson(entry.getValue());
			list.add(new FieldDataModel(key, value));
		}
		
		return list;
	}
    
	/**
	 * Indica si existe un error.
	 * @param root Respuesta del servicio ya parseada.
	 * @return TRUE --> si existe un error.
	 */
	private boolean existError(JsonObject root) {
		JsonElement body = root.get(SOAPENV_BODY);
		if (body != null && body.isJsonObject()) {
			for (Map.Entry<String, JsonElement> entry : body.getAsJsonObject().entrySet()) {
				if (entry.getValue().isJsonObject() && entry.getValue().getAsJsonObject().has(SOAP_FAULT)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * Obtiene los datos del error.
	 * @param msg Respuesta del servicio.
	 * @return DataModel con los datos del error.
	 */
	private DataModel getError(String msg,String serviceName) {
		ListContainerDataModel list = new ListContainerDataModel(ERROR);
		
		JsonObject root = (JsonObject)new JsonParser().parse(msg);
		
		JsonElement jElement = root.get(SOAPENV_BODY).getAsJsonObject().get(serviceName + RESPONSE);
		
		// Falls back to a body key of just "_Response" when the service-specific key is absent.
		if (jElement == null) {
			jElement = root.get(SOAPENV_BODY).getAsJsonObject().get(RESPONSE);
		}
		
		JsonObject responseJson = jElement.getAsJsonObject();
		
		JsonElement error = responseJson.get(SOAP_FAULT);
		
		String code = error.getAsJsonObject().get(SOAP_CODE).getAsString();
		String string = error.getAsJsonObject().get(SOAP_STRING).getAsString();
		
		list.add(new FieldDataModel(SOAP_CODE, code));
		list.add(new FieldDataModel(SOAP_STRING, string));
		
		return list;
	}


	/**
	 * Indica si existe un warning.
	 * @param msg Respuesta del servicio.
	 * @return TRUE --> si existe un warning.
	 */
	private boolean existWarning(String msg) {
		return msg.indexOf(SOAP_WARN) != -1;
	}

	/**
	 * Obtiene los datos del warning.
	 * @param msg Respuesta del servicio.
	 * @return DataModel con los datos del warning.
	 */
	private DataModel getWarning(String msg) {
		ListContainerDataModel list = new ListContainerDataModel(WARNING);
		
		JsonObject root = (JsonObject)new JsonParser().parse(msg);
		
		// Warnings are read as an array under soapenv:Header. Each element needs "code" and
		// "descripcion" and becomes WARN1, WARN2, and so on.
		JsonArray warnJson = root.get(SOAPENV_HEADER).getAsJsonObject().get(SOAP_WARN).getAsJsonArray();
		
		int i = 1;
		
		for (JsonElement warn : warnJson) {
			
			JsonObject jObj = (JsonObject) warn;
			
			ListContainerDataModel warning = new ListContainerDataModel("WARN" + i);
			
			warning.add(new FieldDataModel(CODE_WARN, jObj.get(CODE_WARN).getAsString()));
			
			warning.add(new FieldDataModel(DESCRIP_WARN, jObj.get(DESCRIP_WARN).getAsString()));
			
			list.add(warning);
			
			i++;
		}
	
		return list;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object clone() {
		// The copy receives only the result of the encryptor's clone(); no other state is carried
		// over.
		MTJsonMesssage newMTJsonMesssage = new MTJsonMesssage();
		if (getMessageEncryptor() != null) {
			newMTJsonMesssage.setMessageEncryptor((MessageEncryptor) ((AbstractMessageEncryptor) getMessageEncryptor()).clone());
		}
		return newMTJsonMesssage;
	}
}
