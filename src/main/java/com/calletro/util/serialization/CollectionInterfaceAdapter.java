/*
 * Picks the concrete model class for a JSON collection item and hands the element back to Gson to
 * deserialize as that class. The object's "type" string becomes an enum constant, is mapped to a
 * fully qualified class name, and that class is loaded by reflection. An object without "type" is
 * read as APCollection. An unknown type name and a class that cannot be loaded both surface as
 * JsonParseException, so callers see a single failure type.
 */
package com.calletro.util.serialization;

import android.util.Log;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import java.lang.reflect.Type;

/**
 * Class which deserialize apCollectionItem
 *
 */
public class CollectionInterfaceAdapter<T> extends InterfaceAdapter<T> {
    public static final String TAG = CollectionInterfaceAdapter.class.getSimpleName();

    @Override
    public T deserialize(JsonElement elem, Type interfaceType, JsonDeserializationContext context) throws JsonParseException {

        // The cast assumes every element handled here is a JSON object; an array or primitive
        // fails with ClassCastException rather than JsonParseException.
        final JsonObject wrapper = (JsonObject) elem;
        Type actualType;
        if (wrapper.has("type")) {

            final JsonElement typeName = get(wrapper, "type");
            // For example, "type": "VodItem" resolves to com.calletro.model.APVodItem, which is
            // then loaded below.
            String className = resolveClassName(typeName.getAsString());
            Log.d(TAG, "Deserializing type " + interfaceType.getClass().getSimpleName() + " :: " + className);
            actualType = getActualType(className);
        } else {
            actualType = getActualType("com.calletro.model.APCollection");
        }


        // Gson deserializes the same element again, now with the resolved concrete class instead
        // of the interface type.
        return context.deserialize(elem, actualType);
    }

    private Type getActualType(String className) {
        Type actualType;
        try {
            // Class.forName loads and initializes the class through the caller's class loader.
            actualType = Class.forName(className);
        } catch (final ClassNotFoundException e) {
            throw new JsonParseException(e);
        }
        return actualType;
    }

    private String resolveClassName(String typeName) {
        String className = typeName;
        // valueOf is case-sensitive; any "type" value that is not exactly one of the APModelTypes
        // constant names is reported as a JsonParseException.
        final APModelTypes modelType;
        try {
            modelType = APModelTypes.valueOf(typeName);
        } catch (final IllegalArgumentException e) {
            throw new JsonParseException(e);
        }
        switch (modelType) {
            case Collection:
                className = "com.calletro.model.APCollection";
                break;
            case Category:
                className = "com.calletro.model.APCategory";
                break;
            case VodItem:
                className = "com.calletro.model.APVodItem";
                break;
            case Channel:
                className = "com.calletro.model.APChannel";
                break;
            case Program:
                className = "com.calletro.model.APProgram";
                break;
            default:
                break;
        }
        return className;
    }

    /**
     * The constant names are the exact strings accepted in the "type" field.
     */
    private enum APModelTypes {
        Collection,
        Category,
        VodItem,
        Channel,
        Program
    }
}
