/*
 * Holds one extra filter parameter read from JSON: a field path and its value, both strings,
 * exposed read-only.
 */
package com.dortevan.trp.logic.model.predicate;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class AdditionalParams implements Serializable {
	@SerializedName("PathToField")
	private String pathToField;

	@SerializedName("Value")
	private String value;

	public String getPathToField() {
		return pathToField;
	}

	public String getValue() {
		return value;
	}
}
