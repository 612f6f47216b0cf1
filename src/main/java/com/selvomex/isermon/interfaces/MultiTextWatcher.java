/*
 * Lets one callback serve many EditText fields by wrapping each field's text events with the field
 * that raised them. Call setCallback before text changes in any registered field; both methods
 * return the same instance, so calls can be chained.
 */
package com.selvomex.isermon.interfaces;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.EditText;

public class MultiTextWatcher {

    /**
     * Shared by every registered field and read when each event fires, so a later setCallback
     * redirects events from all fields; if it is still null, the first event throws.
     */
    private MultiTextWatcher.TextWatcherWithInstance callback;

    public interface TextWatcherWithInstance {
        public void afterTextChanged(EditText editText, Editable s);
        public void beforeTextChanged(EditText editText, CharSequence s, int start, int count, int after);
        public void onTextChanged(EditText editText, CharSequence s, int start, int before, int count);
    }

    public MultiTextWatcher() { }

    public MultiTextWatcher setCallback(MultiTextWatcher.TextWatcherWithInstance callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Each call adds a new listener, so registering the same field twice delivers each of its
     * events twice.
     */
    public MultiTextWatcher registerEditText(final EditText editText) {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                callback.beforeTextChanged(editText, s, start, count, after);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                callback.onTextChanged(editText, s, start, before, count);
            }

            @Override
            public void afterTextChanged(Editable s) {
                callback.afterTextChanged(editText, s);
            }
        });

        return this;
    }

}
