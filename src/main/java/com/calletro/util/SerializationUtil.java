package com.calletro.util;

import com.google.gson.Gson;

/**
 * JSON round trip with Gson (field names as they are in the classes).
 */
public class SerializationUtil {

	private static final Gson gson = new Gson();

	public static String toJson(Object object) {
		return gson.toJson(object);
	}

	public static <T> T fromJson(String json, Class<T> classOfT) {
		return gson.fromJson(json, classOfT);
	}
}
