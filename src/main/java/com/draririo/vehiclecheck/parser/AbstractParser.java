/*
 * Base for the JSON parsers below: every parse overload here throws JSONException, so a subclass
 * supports only the forms it overrides. The parsers below override only parse(String), so calling
 * one of them with a JSONObject or JSONArray fails.
 */
package com.draririo.vehiclecheck.parser;

import com.draririo.vehiclecheck.model.BaseType;
import com.dortefen.commoncode.network.toolbox.IAbsJsonParser;

import java.security.acl.Group;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class AbstractParser<T extends BaseType> implements IAbsJsonParser<T> {

	/**
	 * Subclasses replace this; the default rejects every input, including null or empty strings.
	 */
	@Override
	public T parse(String str) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	public T parse(JSONObject jsonobj) throws JSONException {		
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	public Group parse(JSONArray jsonarry) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}	
	
	public T parseArray(JSONArray jsonarry, JSONArray groupJsonArray) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}

	public Group parseGroupArray(JSONArray groupJsonarry) throws JSONException {
		throw new JSONException("Unexpected JSONArray parse type encountered.");
	}
}
