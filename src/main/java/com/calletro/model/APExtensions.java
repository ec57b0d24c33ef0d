/*
 * Turns a JSON object string into a map from its top-level keys to their values. The map is either
 * held by an APExtensions instance or returned by the static parser.
 */
package com.calletro.model;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class APExtensions {
	final public static String itemDelim = ",";
	final public static String keyValueDelim = ":";

	
	Map<String, Object> extensions;
	
	
	public APExtensions(String content){
		extensions = parseJsonToMap(content);
	}
	
	public static Map<String,Object> parseJsonToMap(String content) {
		Map<String,Object> extensions = new HashMap<String, Object>();
		// Null or empty content gives an empty map. Malformed JSON prints the stack trace and also
		// returns the empty map. Nested objects and arrays are kept as the org.json values
		// returned by get.
		if (null != content && content.length()>0){
		
			try{
				JSONObject jContent = new JSONObject(content);
	
				Iterator<String> it = jContent.keys();
				while(it.hasNext()){
					String key = it.next();
					Object value = jContent.get(key);
					extensions.put(key, value);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}		
		}
		return extensions;	
	}
	
	public Map<String, Object> getExtensions() {
		return extensions;
	}

	public void setExtensions(Map<String, Object> extensions) {
		this.extensions = extensions;
	}
	
	
}
