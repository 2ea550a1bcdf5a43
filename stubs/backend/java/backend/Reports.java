/*
 * Builds a report as rows of strings and renders it to PDF bytes. run() resolves the shown columns
 * against the report's fields and throws for an unknown id. It drops rows whose dateCreated day
 * falls outside the range from range(), then folds the filter expressions left to right. Each
 * expression joins the running result with OR when its expressionOperator is 2 and with AND
 * otherwise, so A OR B AND C means (A OR B) AND C. pdf() writes the title and then one line per
 * table row, starting a new A4 page when y drops below the bottom margin, with each cell cut to
 * fit its column.
 */
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType1Font;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Part of the replacement backend (see BackendServer): runs a report over the rows of its data
 * table with a filter's settings (displayed columns, date range on the rows' creation date,
 * filter expressions joined left to right) and renders the result as a PDF table.
 */
final class Reports {

    private Reports() {
    }

    /**
     * The report's table: the header (column aliases) first, then one line per accepted row.
     *
     * @throws IllegalArgumentException when the settings name a field the report does not have
     */
    static List<List<String>> run(JsonObject report, List<JsonObject> rows, JsonObject settings) {
        List<JsonObject> fields = BackendServer.list(report, "columns");
        List<JsonObject> shown = BackendServer.list(settings, "displayedColumns");
        List<JsonObject> columns = new ArrayList<>();
        List<String> header = new ArrayList<>();
        for (JsonObject field : shown.isEmpty() ? fields : shown) {
            JsonObject column = field(fields, BackendServer.str(field, "fieldId"));
            columns.add(column);
            header.add(BackendServer.str(column, "alias"));
        }
        List<List<String>> table = new ArrayList<>();
        table.add(header);
        LocalDate[] range = settings == null ? null : range(settings.getAsJsonObject("dateFilter"));
        List<JsonObject> expressions = BackendServer.list(settings, "filterExpressions");
        List<JsonObject> expressionFields = new ArrayList<>();
        for (JsonObject expression : expressions) {
            expressionFields.add(field(fields, BackendServer.str(expression.getAsJsonObject("field"), "fieldId")));
        }
        for (JsonObject row : rows) {
            if (range != null) {
                String created = BackendServer.str(row, "dateCreated");
                LocalDate day = created == null ? null : LocalDate.parse(created.substring(0, 10));
                if (day == null || day.isBefore(range[0]) || day.isAfter(range[1])) {
                    continue;
                }
            }
            boolean accepted = true;
            for (int i = 0; i < expressions.size(); i++) {
                JsonObject expression = expressions.get(i);
                boolean match = matches(row, expression, expressionFields.get(i));
                accepted = i == 0 ? match : BackendServer.num(expression, "expressionOperator", 1) == 2
                        ? accepted || match : accepted && match;
            }
            if (accepted) {
                List<String> line = new ArrayList<>();
                for (JsonObject column : columns) {
                    String value = BackendServer.str(row, BackendServer.str(column, "fieldId"));
                    line.add(value == null ? "" : value);
                }
                table.add(line);
            }
        }
        return table;
    }

    private static JsonObject field(List<JsonObject> fields, String fieldId) {
        JsonObject field = BackendServer.find(fields, "fieldId", fieldId);
        if (field == null) {
            throw new IllegalArgumentException("'" + fieldId + "' does not exist in the ExpandoObject.");
        }
        return field;
    }

    /**
     * The first and last day of the date filter, or null when it does not restrict the rows.
     */
    private static LocalDate[] range(JsonObject dateFilter) {
        LocalDate today = LocalDate.now();
        switch (dateFilter == null ? 0 : BackendServer.num(dateFilter, "dateRange", 0)) {
            case 1:
                return new LocalDate[]{LocalDate.parse(BackendServer.str(dateFilter, "startDate").substring(0, 10)),
                        LocalDate.parse(BackendServer.str(dateFilter, "endDate").substring(0, 10))};
            case 3:
                return new LocalDate[]{today, today};
            case 4:
                return new LocalDate[]{today.minusDays(1), today.minusDays(1)};
            case 5:
                return new LocalDate[]{today.withDayOfMonth(1), today};
            case 6:
                LocalDate first = today.minusMonths(1).withDayOfMonth(1);
                return new LocalDate[]{first, first.plusMonths(1).minusDays(1)};
            case 7:
                return new LocalDate[]{today.minusMonths(3), today};
            default:
                return null;
        }
    }

    private static boolean matches(JsonObject row, JsonObject expression, JsonObject field) {
        String type = BackendServer.str(field, "fieldType");
        String value = BackendServer.str(row, BackendServer.str(field, "fieldId"));
        JsonElement criteria = expression.get("criteria");
        if (value == null || criteria == null || criteria.isJsonNull()) {
            return false;
        }
        int operator = BackendServer.num(expression, "operator", 1);
        if (operator == 8) {
            JsonObject between = criteria.getAsJsonObject();
            return order(value, BackendServer.str(between, "startDate"), type) >= 0
                    && order(value, BackendServer.str(between, "endDate"), type) <= 0;
        }
        String wanted = criteria.getAsString();
        switch (operator) {
            case 2:
                return value.toLowerCase(Locale.ROOT).contains(wanted.toLowerCase(Locale.ROOT));
            case 3:
                return value.toLowerCase(Locale.ROOT).startsWith(wanted.toLowerCase(Locale.ROOT));
            case 4:
                return order(value, wanted, type) < 0;
            case 5:
                return order(value, wanted, type) > 0;
            case 6:
                return order(value, wanted, type) <= 0;
            case 7:
                return order(value, wanted, type) >= 0;
            default:
                return order(value, wanted, type) == 0;
        }
    }

    /**
     * Numbers by value, dates by their yyyy-MM-dd day, anything else as text ignoring case.
     */
    private static int order(String value, String criteria, String type) {
        if ("number".equals(type)) {
            try {
                return Double.compare(Double.parseDouble(value), Double.parseDouble(criteria));
            } catch (NumberFormatException e) {
                return -1;
            }
        }
        if ("date".equals(type)) {
            return value.substring(0, Math.min(10, value.length()))
                    .compareTo(criteria.substring(0, Math.min(10, criteria.length())));
        }
        return value.compareToIgnoreCase(criteria);
    }

    /**
     * A plain PDF: the title, then the table in equal-width columns, as many pages as it needs.
     */
    static byte[] pdf(String title, List<List<String>> table) throws IOException {
        try (PDDocument document = new PDDocument()) {
            PDRectangle size = PDRectangle.A4;
            float margin = 40, lineHeight = 14, width = (size.getWidth() - 2 * margin) / table.get(0).size();
            PDPageContentStream content = null;
            float y = 0;
            for (int i = -1; i < table.size(); i++) {
                if (content == null || y < margin) {
                    if (content != null) {
                        content.close();
                    }
                    PDPage page = new PDPage(size);
                    document.addPage(page);
                    content = new PDPageContentStream(document, page);
                    y = size.getHeight() - margin;
                }
                if (i < 0) {
                    write(content, PDType1Font.HELVETICA_BOLD, 14, margin, y, title, size.getWidth());
                } else {
                    for (int c = 0; c < table.get(i).size(); c++) {
                        write(content, i == 0 ? PDType1Font.HELVETICA_BOLD : PDType1Font.HELVETICA, 9,
                                margin + c * width, y, table.get(i).get(c), width - 4);
                    }
                }
                y -= i < 0 ? 2 * lineHeight : lineHeight;
            }
            content.close();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            document.save(out);
            return out.toByteArray();
        }
    }

    private static void write(PDPageContentStream content, PDFont font, float fontSize, float x, float y,
                              String text, float maxWidth) throws IOException {
        StringBuilder shown = new StringBuilder();
        for (char c : text.toCharArray()) {
            shown.append(c >= 32 && c < 127 || c >= 160 && c <= 255 ? c : '?');
        }
        while (shown.length() > 0 && font.getStringWidth(shown.toString()) / 1000 * fontSize > maxWidth) {
            shown.setLength(shown.length() - 1);
        }
        content.beginText();
        content.setFont(font, fontSize);
        content.newLineAtOffset(x, y);
        content.showText(shown.toString());
        content.endText();
    }
}
