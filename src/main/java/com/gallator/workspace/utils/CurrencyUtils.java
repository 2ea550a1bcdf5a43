/*
 * Formats money strings by stripping every non-digit and reading the remaining digits as a count
 * of the smallest unit, shifted left by the config's precision. formatCurrency does the work. The
 * other public methods fix its grouping and pre-formatting flags or return a plain decimal string.
 * A minus sign is stripped with the other non-digits, so results are never negative.
 */
package com.gallator.workspace.utils;

import com.gallator.workspace.model.CurrencyConfig;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CurrencyUtils {

    public static String formatCurrency(String value, CurrencyConfig config, boolean withGroupingSeparator, boolean removeSpecialCharacters){

        String mValue = "";
        try {
            // When special characters are kept, the value is first parsed as a double and
            // re-formatted with the precision's pattern. This gives its digits the right number of
            // decimals before stripping. An unparsable value throws here.
            if (!removeSpecialCharacters){
                DecimalFormat fmt = new DecimalFormat("0." + new SharedUtils().getPrecision(config.getPrecision(), false));
                double doubleValue = Double.parseDouble(value);
                value = fmt.format(doubleValue);
            }
            mValue = value.replaceAll("[^\\d]", "");

            int precision = new SharedUtils().toInteger(config.getPrecision());

            // Example: with precision 2, "1,234.56" strips to "123456", which shifts to 1234.56.
            // With grouping on, that is returned after the trimmed prefix and a space.
            BigDecimal parsed = new BigDecimal(mValue).movePointLeft(precision);

            DecimalFormat formatter = new DecimalFormat();
            formatter.setGroupingUsed(withGroupingSeparator);
            formatter.setMinimumFractionDigits(precision);
            formatter.setMaximumFractionDigits(precision);
            formatter.setParseBigDecimal(true);
            if (withGroupingSeparator){
                return config.getPrefix().trim() + " " + formatter.format(parsed);
            }
            return formatter.format(parsed);
        }
        catch (NumberFormatException e){
            int precision = new SharedUtils().toInteger(config.getPrecision());
            if (precision == 0){
                return config.getPrefix().trim() + " " + "0";
            }
            return "";
        }
    }

    public static String formatCurrencyToStringDouble(String value, CurrencyConfig config){
        if (value.isEmpty()){
            return "0.00";
        }

        // An input with no digits returns the fixed "0.00" whatever the precision.
        DecimalFormat fmt = new DecimalFormat("#." + new SharedUtils().getPrecision(config.getPrecision(),true));
        String digits = value.replaceAll("[^\\d]", "");
        if (digits.isEmpty()){
            return "0.00";
        }
        return fmt.format(new BigDecimal(digits).movePointLeft(new SharedUtils().toInteger(config.getPrecision())));
    }

    public static String formatCurrencyToStringDefault(String value, CurrencyConfig config){
        return formatCurrency(value, config, true, true);
    }

    public static String displayCurrency(String value, CurrencyConfig config){
        return formatCurrency(value == null || value.isEmpty() ? "0.00" : value, config, true, false);
    }

    /**
     * Returns the characters an input accepts: digits, space, period, comma and letters, plus the
     * first currency symbol found in the config string, if there is one.
     */
    public static String getPrefixPattern(String config){
        Pattern p = Pattern.compile("\\p{Sc}", Pattern.CASE_INSENSITIVE);
        Matcher m = p.matcher(config);

        return "0123456789 ., abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ " + (m.find() ? m.group() : "");
    }
}
