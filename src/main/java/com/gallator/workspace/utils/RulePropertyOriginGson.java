package com.gallator.workspace.utils;

import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter of LookUpsConfiguration.rulePropertyOrigin: the origin code arrives as a number
 * or as a numeric string ("2") and is kept as its int code (0 table, 1 form column, 2 static
 * value). A null leaves the field at 0.
 */
public class RulePropertyOriginGson extends TypeAdapter<Integer> {

    @Override
    public void write(JsonWriter out, Integer value) throws IOException {
        out.value(value);
    }

    @Override
    public Integer read(JsonReader in) throws IOException {
        // nextInt reads both 2 and "2"
        return in.nextInt();
    }
}
