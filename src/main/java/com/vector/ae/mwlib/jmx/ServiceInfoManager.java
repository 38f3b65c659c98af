package com.vector.ae.mwlib.jmx;

import com.vector.ae.mwlib.config.ConfigurationException;
import com.vector.ae.mwlib.config.DefaultMWLibConfiguration;
import com.vector.ae.mwlib.log.MWLog;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.management.MBeanServer;
import javax.management.ObjectName;

/********************************************************************
 * Motor de registrar las estadisticas de los servicios
 ********************************************************************/
public class ServiceInfoManager implements ServiceInfoManagerMXBean {

	private static MWLog logger = new MWLog(ServiceInfoManager.class);
	private static volatile ServiceInfoManager instance = null;
	/**
	 * The synchronized wrapper makes single calls atomic; compound steps below lock the map
	 * itself, which is the wrapper's own lock.
	 */
	private Map<String, ServiceInfoCount> serviceInfoCountMap = Collections.synchronizedMap(new HashMap<String, ServiceInfoCount>());
	
	// Constructor
	private ServiceInfoManager() {}
	
	/*************************************************************
	 * Obtiene la unica instancia de ServiceInfoManager
	 *************************************************************/
	public static ServiceInfoManager getInstance() {	
		// Unsynchronized fast path; only early callers enter createInstance, which rechecks under
		// the class lock.
		if ( instance == null) {
			createInstance();
		}
		return instance;
	}
	
	/*****************************************************************
	 * Crea la unica instancia de ServiceInfoManager. El acceso 
	 * se sincroniza para evitar posibles problemas
	 *****************************************************************/
	private synchronized static void createInstance() {
		// Control para evitar perder tiempo si ya estaba instanciado
		if ( ServiceInfoManager.instance == null) {
			// The instance is assigned before JMX registration, so a disabled or failed
			// registration still leaves a usable manager; errors are only logged.
			ServiceInfoManager.instance = new ServiceInfoManager();
			
			// Exponer el servicio JMX para invocarlo
			try {
				String mwlibJmxEnabled = DefaultMWLibConfiguration.getInstance().getMWLibJmxEnabled();
				// Registers only when the configured value parses as "true" (any case); null or
				// any other value leaves JMX off.
				if ( Boolean.parseBoolean(mwlibJmxEnabled)) {
					MBeanServer mbs = ManagementFactory.getPlatformMBeanServer();
					
					try {
					    // Fixed name; a second registration under it fails and is logged in the
					    // catch below.
					    ObjectName mxbeanName = new ObjectName("mwlib.jmx:type=ServiceInfoManager");
					    mbs.registerMBean(ServiceInfoManager.instance, mxbeanName);
						
					// No se ha podido crear el registro en el JMX
					} catch (Exception e) {
						logger.log(MWLog.LogLevel.ERROR, "No se ha podido publicar el ServiceInfoManager: " + e.getMessage());
					}	
				}
			} catch (ConfigurationException e1) {
				logger.log(MWLog.LogLevel.ERROR, "No se ha publicado el ServiceInfoManager: " + e1.getMessage());
			}
		}
	}
	
	/*******************************************
	 * Devuelve las cuentas de los servicios
	 *******************************************/
	@Override
	public List<ServiceInfo> getServiceInfoList() {
		
		List<ServiceInfo> result = new ArrayList<ServiceInfo>();
		// Each ServiceInfo copies the counters at this moment, so later increments do not change
		// the returned list.
		// The map is iterated under its own lock, so registrations wait until the copy is done.
		synchronized(this.serviceInfoCountMap) {
			for (Entry<String,ServiceInfoCount> e : this.serviceInfoCountMap.entrySet()) {
				result.add( new ServiceInfo(e.getKey(),
											e.getValue().sendOKCount, e.getValue().sendNOKCount, 
											e.getValue().receiveOKCount, e.getValue().receiveNOKCount, 
											e.getValue().executeOKCount, e.getValue().executeNOKCount
				              )
				 );
			}
		}
		return result;
	}
	
	
	/*********************************************
	 * Limpiar las estadisticas
	 *********************************************/
	@Override
	public void clear() {
		// Removes every service; counters restart from zero on the next register call for that
		// name.
		this.serviceInfoCountMap.clear();
	}
	
	/******************************************************************
	 * Tipos de info que se anotan. Para diferenciar los accesos que
	 * se hayan realizado
	 ******************************************************************/
	 public enum InfoType {
		 send,
		 receive,
		 execute
	 }
	 
	/**
	 * Registra la invocacion OK del servicio
	 * @param serviceName Nombre del servicio
	 * @param infoType Tipo de registro que se desea realizar
	 */
	public void register_OK(String serviceName, InfoType infoType) {
		// Null or empty names are ignored, so no entry is ever keyed by them.
		if ( (serviceName == null) || (serviceName.isEmpty())) {
			return;
		}
			
		// Crear la entrada en el HashMap
		synchronized(this.serviceInfoCountMap) {
			// The whole update happens under the map lock, so two first calls for the same service
			// create a single counter object, no increment is lost and clear() cannot intervene.
			if ( !this.serviceInfoCountMap.containsKey(serviceName)) {
				this.serviceInfoCountMap.put(serviceName, new ServiceInfoCount() );
			}

			// Recuperar el objeto que controle las estadisticas del servicio
			ServiceInfoCount currentServiceInfoCount = this.serviceInfoCountMap.get(serviceName);
			
			// Registrar la informacion en funcion del tipo
			switch(infoType) {
				case send: currentServiceInfoCount.sendOKCount++;
					break;
				case receive: currentServiceInfoCount.receiveOKCount++;
					break;
				case execute: currentServiceInfoCount.executeOKCount++;
					break;
				default:
					break;
			}
		}
	}
	
	
	/**
	 * Registra una invocacion no OK del servicio
	 * @param serviceName Nombre del servicio
	 * @param infoType Tipo de registro que se desea realizar
	 */
	public void register_NOK(String serviceName, InfoType infoType) {
		if ( (serviceName == null) || (serviceName.isEmpty())) {
			return;
		}
			
		// Crear la entrada en el HashMap
		synchronized(this.serviceInfoCountMap) {
			// Same creation rule as register_OK; both methods share one counter object per
			// service.
			if ( !this.serviceInfoCountMap.containsKey(serviceName)) {
				this.serviceInfoCountMap.put(serviceName, new ServiceInfoCount() );
			}

			// Recuperar el objeto que controle las estadisticas del servicio
			ServiceInfoCount currentServiceInfoCount = this.serviceInfoCountMap.get(serviceName);

			// Registrar la informacion en funcion del tipo
			switch(infoType) {
				case send: currentServiceInfoCount.sendNOKCount++;
					break;
				case receive: currentServiceInfoCount.receiveNOKCount++;
					break;
				case execute: currentServiceInfoCount.executeNOKCount++;
					break;
				default:
					break;
			}
		}
	}
	
	
	/*********************************************************************
	 * Informacion registrada por cada servicio
	 *********************************************************************/
	private class ServiceInfoCount {
		/**
		 * Counters start at zero when the entry is created for a service.
		 */
		long sendOKCount;
		long sendNOKCount;
		
		long receiveOKCount;
		long receiveNOKCount;
		
		long executeOKCount;
		long executeNOKCount;
	}
}
