/*
 * Holds a service response with two per-kind project tallies, completed projects and the total
 * count, each a Response of Entry records pairing a project kind with a count and a summed value;
 * the object is read through its getters.
 */
package com.dortevan.trp.logic.model.company;

import com.google.gson.annotations.SerializedName;
import com.dortevan.trp.logic.model.Response;
import com.dortevan.trp.logic.model.TrpResponse;

import java.io.Serializable;

/**
 * Status of the company's projects.
 *
 */
public class CompanyStatus extends TrpResponse {

	/**
	 * Starts as a new Response, so the getter returns a non-null object until a deserialized value
	 * replaces it.
	 */
	@SerializedName("completedProjects")
	private Response<Entry> completedProjects = new Response<>();

	@SerializedName("totalNumber")
	private Response<Entry> totalNumber = new Response<>();

	public enum Key {
		STANDALONEPROJECT, PACKAGEPROJECT, CONTRACTPROJECT, MASTERPROJECT
	}

	public static class Entry implements Serializable {

		@SerializedName("Key")
		private Key key;
		@SerializedName("Total")
		private int total;
		@SerializedName("TotalValue")
		private long totalValue;

		public Key getKey() {
			return key;
		}

		public int getTotal() {
			return total;
		}

		public long getTotalValue() {
			return totalValue;
		}
	}

	public Response<Entry> getCompletedProjects() {
		return completedProjects;
	}

	public Response<Entry> getTotalNumber() {
		return totalNumber;
	}

}
