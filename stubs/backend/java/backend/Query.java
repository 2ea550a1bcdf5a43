/*
 * Parses the query text by recursive descent with one cursor, pos: or() calls and(), which calls
 * term(), which reads operands, so AND binds tighter than OR, and a parenthesis goes back into
 * or(). Each level returns a Predicate built from lambdas, so filter() parses once and each row
 * test only runs the closures. The readers skip whitespace, move pos past what they accept and
 * throw an IllegalArgumentException giving pos; end() rejects trailing text. columns() reads a
 * comma list with the same column() reader, and project() copies the id plus those columns out of
 * a row.
 */
package backend;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.function.Predicate;

/**
 * Part of the replacement backend (see BackendServer). Reads the query fragments the app sends to
 * the data-table endpoints: select lists such as {@code c.id, c['Col A']} and WHERE fragments such
 * as {@code LOWER(c.Status) = 'open' AND StringToNumber(c.Qty) >= StringToNumber('5')}, with AND
 * binding tighter than OR, IN / NOT IN lists and CONTAINS. A missing column is null, and every
 * comparison with null is false.
 */
final class Query {

    private interface Operand {
        Object value(JsonObject row);
    }

    private final String text;
    private int pos;

    private Query(String text) {
        this.text = text;
    }

    /**
     * The rows the filter accepts; an empty or null filter accepts every row.
     */
    static Predicate<JsonObject> filter(String filter) {
        if (filter == null || filter.trim().isEmpty()) {
            return row -> true;
        }
        Query query = new Query(filter);
        Predicate<JsonObject> predicate = query.or();
        query.end();
        return predicate;
    }

    /**
     * The bare column names of a select list; empty when the list is empty or null.
     */
    static List<String> columns(String select) {
        List<String> columns = new ArrayList<>();
        if (select == null || select.trim().isEmpty()) {
            return columns;
        }
        Query query = new Query(select);
        do {
            columns.add(query.column());
        } while (query.symbol(","));
        query.end();
        return columns;
    }

    /**
     * The row's id and the selected columns, or the whole row when no column is selected.
     */
    static JsonObject project(JsonObject row, List<String> columns) {
        if (columns.isEmpty()) {
            return row;
        }
        JsonObject out = new JsonObject();
        out.add("id", row.get("id"));
        for (String column : columns) {
            out.add(column, row.get(column));
        }
        return out;
    }

    private Predicate<JsonObject> or() {
        Predicate<JsonObject> left = and();
        while (keyword("OR")) {
            Predicate<JsonObject> a = left, b = and();
            left = row -> a.test(row) || b.test(row);
        }
        return left;
    }

    private Predicate<JsonObject> and() {
        Predicate<JsonObject> left = term();
        while (keyword("AND")) {
            Predicate<JsonObject> a = left, b = term();
            left = row -> a.test(row) && b.test(row);
        }
        return left;
    }

    private Predicate<JsonObject> term() {
        if (symbol("(")) {
            Predicate<JsonObject> inner = or();
            expect(")");
            return inner;
        }
        if (keyword("CONTAINS")) {
            expect("(");
            Operand whole = operand();
            expect(",");
            Operand part = operand();
            expect(")");
            return row -> {
                Object a = whole.value(row), b = part.value(row);
                return a != null && b != null && a.toString().contains(b.toString());
            };
        }
        Operand left = operand();
        boolean not = keyword("NOT");
        if (keyword("IN")) {
            expect("(");
            List<Operand> list = new ArrayList<>();
            do {
                list.add(operand());
            } while (symbol(","));
            expect(")");
            return row -> {
                Object value = left.value(row);
                if (value == null) {
                    return false;
                }
                boolean found = false;
                for (Operand item : list) {
                    found |= compare(value, "=", item.value(row));
                }
                return found != not;
            };
        }
        if (not) {
            throw error("IN");
        }
        String comparator = null;
        for (String candidate : new String[]{"<=", ">=", "!=", "=", "<", ">"}) {
            if (symbol(candidate)) {
                comparator = candidate;
                break;
            }
        }
        if (comparator == null) {
            throw error("a comparison");
        }
        String op = comparator;
        Operand right = operand();
        return row -> compare(left.value(row), op, right.value(row));
    }

    private Operand operand() {
        skip();
        if (pos < text.length() && (text.charAt(pos) == '\'' || text.charAt(pos) == '"')) {
            String constant = string();
            return row -> constant;
        }
        int start = pos;
        while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos))
                || text.charAt(pos) == '_' || text.charAt(pos) == '.' || text.charAt(pos) == '-')) {
            pos++;
        }
        String name = text.substring(start, pos);
        if (name.equals("c") || name.startsWith("c.")) {
            pos = start;
            String column = column();
            return row -> BackendServer.str(row, column);
        }
        if (!name.isEmpty() && toNumber(name) != null) {
            return row -> name;
        }
        expect("(");
        Operand inner = operand();
        expect(")");
        switch (name.toUpperCase(Locale.ROOT)) {
            case "LOWER":
                return row -> {
                    Object value = inner.value(row);
                    return value == null ? null : value.toString().toLowerCase(Locale.ROOT);
                };
            case "TOSTRING":
                return row -> {
                    Object value = inner.value(row);
                    return value == null ? null : value.toString();
                };
            case "STRINGTONUMBER":
                return row -> toNumber(inner.value(row));
            default:
                throw error("a known function instead of " + name);
        }
    }

    /**
     * A column: "c.name" or "c['name']".
     */
    private String column() {
        if (!keyword("c")) {
            throw error("a column");
        }
        if (symbol(".")) {
            int start = pos;
            while (pos < text.length() && (Character.isLetterOrDigit(text.charAt(pos)) || text.charAt(pos) == '_')) {
                pos++;
            }
            return text.substring(start, pos);
        }
        expect("[");
        String name = string();
        expect("]");
        return name;
    }

    private String string() {
        skip();
        char quote = text.charAt(pos++);
        StringBuilder out = new StringBuilder();
        while (pos < text.length() && text.charAt(pos) != quote) {
            if (text.charAt(pos) == '\\' && pos + 1 < text.length()) {
                pos++;
            }
            out.append(text.charAt(pos++));
        }
        if (pos >= text.length()) {
            throw error("a closing quote");
        }
        pos++;
        return out.toString();
    }

    private static Double toNumber(Object value) {
        if (value == null || value instanceof Double) {
            return (Double) value;
        }
        try {
            return Double.valueOf(value.toString().trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static boolean compare(Object a, String op, Object b) {
        if (a == null || b == null) {
            return false;
        }
        Double x = toNumber(a), y = toNumber(b);
        boolean numbers = x != null && y != null;
        if (op.equals("=") || op.equals("!=")) {
            boolean equal = (a instanceof Double || b instanceof Double) && numbers
                    ? x.equals(y) : a.toString().equals(b.toString());
            return equal == op.equals("=");
        }
        int order = numbers ? Double.compare(x, y) : a.toString().compareTo(b.toString());
        switch (op) {
            case "<":
                return order < 0;
            case "<=":
                return order <= 0;
            case ">":
                return order > 0;
            default:
                return order >= 0;
        }
    }

    private void skip() {
        while (pos < text.length() && Character.isWhitespace(text.charAt(pos))) {
            pos++;
        }
    }

    private boolean symbol(String symbol) {
        skip();
        if (text.startsWith(symbol, pos)) {
            pos += symbol.length();
            return true;
        }
        return false;
    }

    private boolean keyword(String word) {
        skip();
        int end = pos + word.length();
        if (text.regionMatches(true, pos, word, 0, word.length())
                && (end == text.length() || !Character.isLetterOrDigit(text.charAt(end)))) {
            pos = end;
            return true;
        }
        return false;
    }

    private void expect(String symbol) {
        if (!symbol(symbol)) {
            throw error("'" + symbol + "'");
        }
    }

    private void end() {
        skip();
        if (pos != text.length()) {
            throw error("the end");
        }
    }

    private IllegalArgumentException error(String expected) {
        return new IllegalArgumentException("Expected " + expected + " at " + pos + " in: " + text);
    }
}
