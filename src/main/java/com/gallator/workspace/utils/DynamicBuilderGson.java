package com.gallator.workspace.utils;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;
import java.io.StringReader;

/**
 * Gson adapter of Controls.value. The server sends a control's value as a string, number,
 * boolean, array or object; the field keeps it as text: primitives as written ("5", "true"),
 * arrays and objects as their JSON text (e.g. "[]"). Writing turns text that is a whole JSON array
 * or object back into that array or object; any other text goes out as a string. (Nulls are
 * handled by Gson before this adapter is called.)
 */
public class DynamicBuilderGson extends TypeAdapter<String> {
    private static final Gson GSON = new Gson();

    @Override
    public void write(JsonWriter out, String value) throws IOException {
        if (value.startsWith("[") || value.startsWith("{")) {
            try {
                // a strict reader, so text such as "[draft]" stays a string
                JsonReader reader = new JsonReader(new StringReader(value));
                JsonElement element = GSON.getAdapter(JsonElement.class).read(reader);
                if (reader.peek() == JsonToken.END_DOCUMENT) {
                    GSON.toJson(element, out);
                    return;
                }
            } catch (IOException notJson) {
                // written as a string below
            }
        }
        out.value(value);
    }

    @Override
    public String read(JsonReader in) throws IOException {
        JsonToken token = in.peek();
        if (token == JsonToken.BEGIN_ARRAY || token == JsonToken.BEGIN_OBJECT) {
            return GSON.getAdapter(JsonElement.class).read(in).toString();
        }
        if (token == JsonToken.BOOLEAN) {
            return String.valueOf(in.nextBoolean());
        }
        // nextString also returns a number exactly as it was written
        return in.nextString();
    }
}
