/*
 * Groups a company's projects into five lists, all, active, due for completion, completed and
 * cancelled, each a Response of Project filled from JSON and exposed read-only through getters.
 */
package com.dortevan.trp.logic.model.company;

import com.google.gson.annotations.SerializedName;
import com.dortevan.trp.logic.model.Project;
import com.dortevan.trp.logic.model.Response;

import java.io.Serializable;

/**
 * Lists of the company's projects, grouped by status.
 *
 */
public class Portfolio implements Serializable {

	/**
	 * Each list is bound to the fixed key string in its annotation rather than the field name, and
	 * none has an initializer, so a getter returns null when that key is absent from the JSON.
	 */
	@SerializedName("8008e4d9-6a23-45a8-81a0-e1ed3dd1dde5")
	private Response<Project> all;

	@SerializedName("18f1caff-c4d8-47ac-a316-e8bbcbc5b09c")
	private Response<Project> active;

	@SerializedName("ca9f7011-dd7a-4dbc-a142-0ec738712dfe")
	private Response<Project> dueCompletion;

	@SerializedName("ddd4a9d6-615e-4fc9-815f-d142e4b78f98")
	private Response<Project> completed;

	@SerializedName("cdf58d48-3934-478d-9956-c894fc3acce8")
	private Response<Project> cancelled;

	public Response<Project> getAll() {
		return all;
	}

	public Response<Project> getActive() {
		return active;
	}

	public Response<Project> getDueCompletion() {
		return dueCompletion;
	}

	public Response<Project> getCompleted() {
		return completed;
	}

	public Response<Project> getCancelled() {
		return cancelled;
	}
}
