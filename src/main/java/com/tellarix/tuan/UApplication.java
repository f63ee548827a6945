package com.tellarix.tuan;

import android.app.Application;

import com.tellarix.tuan.entity.Consignee;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the user's addresses as last loaded by the checkout, and the one picked for the order.
 */
public class UApplication extends Application {
	private List<Consignee> consignees = new ArrayList<Consignee>();
	private Consignee lastConsignee;

	public List<Consignee> getConsignees() {
		return consignees;
	}

	public void setConsignees(List<Consignee> consignees) {
		this.consignees = consignees;
	}

	public Consignee getLastConsignee() {
		return lastConsignee;
	}

	public void setLastConsignee(Consignee lastConsignee) {
		this.lastConsignee = lastConsignee;
	}
}
