/*
 * Lets Gson store a value whose declared type is an interface or abstract class. serialize wraps
 * the value together with the name of its runtime class. deserialize reads that name back and has
 * Gson build that class from the wrapped data. Both sides rely on the same two member names, and
 * the named class must be loadable wherever the JSON is read.
 */
package com.calletro.util.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;

import java.lang.reflect.Type;

/**
 * Gson adapter for an interface or abstract type: writes {"type": concrete class name, "data":
 * the object} and reads it back into that concrete class.
 */
public class InterfaceAdapter<T> implements JsonSerializer<T>, JsonDeserializer<T> {

	private static final String CLASSNAME = "type";
	private static final String DATA = "data";

	@Override
	public JsonElement serialize(T src, Type typeOfSrc, JsonSerializationContext context) {
		JsonObject wrapper = new JsonObject();
		wrapper.addProperty(CLASSNAME, src.getClass().getName());
		wrapper.add(DATA, context.serialize(src));
		return wrapper;
	}

	@Override
	public T deserialize(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {
		JsonObject wrapper = (JsonObject) elem;
		String className = get(wrapper, CLASSNAME).getAsString();
		try {
			// Class.forName loads the class the JSON names; an unknown name becomes a
			// JsonParseException.
			return context.deserialize(get(wrapper, DATA), Class.forName(className));
		} catch (ClassNotFoundException e) {
			throw new JsonParseException(e);
		}
	}

	/**
	 * A missing member fails here with a clear message instead of a null reaching Gson.
	 */
	protected JsonElement get(JsonObject wrapper, String memberName) {
		JsonElement elem = wrapper.get(memberName);
		if (elem == null) {
			throw new JsonParseException("no '" + memberName + "' member found in what was expected to be an interface wrapper");
		}
		return elem;
	}
}
