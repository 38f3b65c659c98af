package com.vector.ae.mwlib.jmx;

import java.util.List;

/**************************************************************************
 * Interface para acceder a la informacion disponible en el JMX del sistema
 **************************************************************************/
public interface ServiceInfoManagerMXBean {
	
	/**
	 * Obtiene la información de todos los servicios procesados
	 * @return Una lista con objetos de tipo ServiceInfo. 1 por cada 
	 * 		servicio procesado
	 */
	public List<ServiceInfo> getServiceInfoList();
	
	/**
	 * Limpia la información actual
	 */
	public void clear();
}
