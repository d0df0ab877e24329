/*
 * Keeps a row's root view in convertView and binds the annotated view fields of the holder to it
 * with ButterKnife.
 */
package com.torlaza.cn.app.adapter.base;

import android.view.View;

import butterknife.ButterKnife;

public class IViewHolder {
    protected View convertView;

    public void bind(View view) {
        convertView = view;
        //注入View
        ButterKnife.bind(IViewHolder.this, view);
    }

}
