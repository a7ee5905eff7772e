/*
 * Contract for sending one JSON request to a backend and getting JSON back.
 */
package com.dalsatec.backend;

import org.json.JSONObject;

public interface DalsatecBackendProxy {

	public JSONObject callBackend(JSONObject input);

}
