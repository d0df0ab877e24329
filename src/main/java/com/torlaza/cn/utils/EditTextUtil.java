package com.torlaza.cn.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;

/**
 * Ties a field to its clear icon and to the button that depends on it: the icon shows while the
 * field has text, and every change hands the observable's value to the consumer again.
 */
public class EditTextUtil {

    public static <T> void setButtonColor(EditText editText, final ImageView clearIcon,
                                          final Observable<T> observable, final Consumer<T> consumer) {
        observable.subscribe(consumer);
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (clearIcon != null) {
                    clearIcon.setVisibility(TextUtils.isEmpty(s) ? View.INVISIBLE : View.VISIBLE);
                }
                observable.subscribe(consumer);
            }
        });
    }
}
