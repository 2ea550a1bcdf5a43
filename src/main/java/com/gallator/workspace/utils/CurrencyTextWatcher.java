package com.gallator.workspace.utils;

import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;

import com.gallator.workspace.model.CurrencyConfig;

/**
 * Rewrites the watched text as a currency amount (prefix, grouping and the config's precision) as
 * it is typed, with CurrencyUtils. Callers subclass it and call super first.
 */
public class CurrencyTextWatcher implements TextWatcher {
    private final CurrencyConfig currencyConfig;
    /**
     * Set while this watcher rewrites the text, so the change it makes itself is not formatted
     * again.
     */
    private boolean isFormatting = false;

    public CurrencyTextWatcher(CurrencyConfig currencyConfig) {
        this.currencyConfig = currencyConfig;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * The digits typed so far become the amount with the config's precision, e.g. "1234" at
     * precision 2 reads "$ 12.34". An empty text stays empty.
     */
    @Override
    public void afterTextChanged(Editable s) {
        if (isFormatting || s.length() == 0) {
            return;
        }
        String formatted = CurrencyUtils.formatCurrencyToStringDefault(s.toString(), currencyConfig);
        if (!formatted.equals(s.toString())) {
            isFormatting = true;
            s.replace(0, s.length(), formatted);
            Selection.setSelection(s, s.length());
            isFormatting = false;
        }
    }
}
