package com.vector.ae.mwlib.message;

import com.vector.ae.mwlib.encryptor.MessageEncryptor;
import com.vector.ae.mwlib.model.DataModel;
import com.vector.ae.mwlib.properties.ExecutionProperties;
import com.vector.ae.mwlib.service.IService;

import java.util.List;

/**
 * Interfaz para la implementacion de clases que realizen los mensajes (renderizar y parsear) del MiddleWare.
 *
 */
public interface IMessage {

	/**
	 * Renderiza el payload del mensaje de un servicio y lo prepara para ser enviado.
	 * 
	 * @param executionProperties Propiedades de la ejecucion.
	 * @param service {@link IService} para ser invocado.
	 * @param modelData ArrayList con los {@link DataModel} necesarios para realizar la invocacion.
	 * @return Objecto renderizado con los datos del mensaje para realizar el envio.
	 * @throws MessageException Excepcion en caso de fallar el renderizado.
	 */
	Object render(ExecutionProperties executionProperties, IService service, List<DataModel> modelData) throws MessageException;

	/**
	 * Parsea el objeto resultante del envio y lo convierte en un ArrayList con los {@link DataModel} correspondientes al payload resultante.
	 * 
	 * @param executionProperties Propiedades de la ejecucion.
	 * @param service {@link IService} para ser invocado.
	 * @param object Objecto resultante del envio.
	 * @return ArrayList con los diferentes {@link DataModel}, proveniente del parseo del objecto.
	 * @throws MessageException Excepcion en caso de fallar el parseo.
	 */
	List<DataModel> parser(ExecutionProperties executionProperties, IService service, Object object) throws MessageException;

	/**
	 * Obtiene el messageEncryptor.
	 * 
	 * @return Devuelve el messageEncryptor.
	 */
	MessageEncryptor getMessageEncryptor();

	/**
	 * Establece el messageEncryptor
	 * 
	 * @param messageEncryptor messageEncryptor a establecer
	 */
	void setMessageEncryptor(MessageEncryptor messageEncryptor);
}
