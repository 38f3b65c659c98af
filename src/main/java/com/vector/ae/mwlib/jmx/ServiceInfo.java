/*
 * Holds a fixed snapshot of one service's success and failure counters for sending, receiving and
 * executing, built by ServiceInfoManager.getServiceInfoList from its live counters. The
 * ConstructorProperties annotation names each constructor parameter after its getter, which lets
 * the MXBean framework rebuild an instance from open data.
 */
package com.vector.ae.mwlib.jmx;

import java.beans.ConstructorProperties;

/*************************************************************
 * Informacion asociada a los servicios
 *************************************************************/
public class ServiceInfo {
	
	// Propiedades
	private String serviceName;
	
	/**
	 * OK fields count calls passed to register_OK and NOK fields count calls passed to
	 * register_NOK.
	 */
	private long sendOKCount;
	private long sendNOKCount;
	
	private long receiveOKCount;
	private long receiveNOKCount;
	
	private long executeOKCount;
	private long executeNOKCount;
	
	
	// ----------------------------------
	// Constructors
	// ----------------------------------
	@ConstructorProperties({ "serviceName",
							 "sendOKCount", "sendNOKCount",	
							 "receiveOKCount", "receiveNOKCount",	
							 "executeOKCount", "executeNOKCount",	
		    				})	 
	public ServiceInfo(String serviceName,
					   long sendOKCount, long sendNOKCount,
					   long receiveOKCount, long receiveNOKCount,
					   long executeOKCount, long executeNOKCount) {
		
		// Fields are assigned only here and have no setters, so the snapshot does not change after
		// construction.
		this.serviceName = serviceName;
		this.sendOKCount = sendOKCount;
		this.sendNOKCount = sendNOKCount;
		this.receiveOKCount = receiveOKCount;
		this.receiveNOKCount = receiveNOKCount;
		this.executeOKCount = executeOKCount;
		this.executeNOKCount = executeNOKCount;
	}
	
	
	// ----------------------------------
	// Getter and setter methods
	// ----------------------------------
	public String getServiceName() {
		return this.serviceName;
	}
	
	
	public long getSendOKCount() {
		return this.sendOKCount;
	}
	
	public long getSendNOKCount() {
		return this.sendNOKCount;
	}
	
	
	public long getReceiveOKCount() {
		return this.receiveOKCount;
	}
		
	public long getReceiveNOKCount() {
		return this.receiveNOKCount;
	}
	
	
	public long getExecuteOKCount() {
		return this.executeOKCount;
	}
		
	public long getExecuteNOKCount() {
		return this.executeNOKCount;
	}
}
