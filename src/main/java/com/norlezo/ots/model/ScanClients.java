/*
 * Serializable holder for a list of scan clients, set through the constructor or setter; the list
 * is stored by reference, not copied.
 */
package com.norlezo.ots.model;

import com.norlezo.ots.api.model.ScanClient;

import java.io.Serializable;
import java.util.List;

public class ScanClients implements Serializable {
	private List<ScanClient> clients;

	public ScanClients(List<ScanClient> scanClients) {
		this.clients = scanClients;
	}
	
	public ScanClients() {
	}
	
	public List<ScanClient> getClients() {
		return clients;
	}
	
	public void setClients(List<ScanClient> clients) {
		this.clients = clients;
	}
}
