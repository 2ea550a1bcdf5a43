package com.gallator.workspace.utils;

import com.gallator.workspace.model.ReportsDateRangeValue;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Gson adapter of ReportsFilterExpression.criteria. A {startDate, endDate} object (the "between"
 * operator) reads as a ReportsDateRangeValue, a number as a BigDecimal that keeps its digits, and
 * any other value as a String. Each is written back the same way. (Nulls are handled by Gson before
 * this adapter is called.)
 */
public class ReportGson extends TypeAdapter<Object> {

    @Override
    public void write(JsonWriter out, Object value) throws IOException {
        if (value instanceof ReportsDateRangeValue) {
            new Gson().toJson(value, ReportsDateRangeValue.class, out);
        } else if (value instanceof Number) {
            out.value((Number) value);
        } else {
            out.value(value.toString());
        }
    }

    @Override
    public Object read(JsonReader in) throws IOException {
        JsonElement element = JsonParser.parseReader(in);
        if (element.isJsonObject()) {
            return new Gson().fromJson(element, ReportsDateRangeValue.class);
        }
        if (element.isJsonPrimitive() && element.getAsJsonPrimitive().isNumber()) {
            return element.getAsBigDecimal();
        }
        return element.getAsString();
    }
}
