/*
 * Shows convenience services grouped into sections. Each MoreServiceBean.DataBean in the list is
 * one section: its name is the section header, and each entry of its getList() is an item with a
 * title, an icon loaded by Glide, and a click that opens BianminWebViewActivity. Sections have no
 * footers. setData swaps in a new list and redraws everything, and bind and click code read from
 * whatever list is current at that moment.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.serviceholder.CountFooterViewHolder;
import com.torlaza.cn.app.adapter.serviceholder.CountHeaderViewHolder;
import com.torlaza.cn.app.adapter.serviceholder.CountItemViewHolder;
import com.torlaza.cn.app.webview.BianminWebViewActivity;
import com.torlaza.cn.model.convenience.MoreServiceBean;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.truizlop.sectionedrecyclerview.SectionedRecyclerViewAdapter;

import java.util.ArrayList;
import java.util.List;

public class MoreServiceAdapter extends SectionedRecyclerViewAdapter<CountHeaderViewHolder, CountItemViewHolder, CountFooterViewHolder> {

    private LayoutInflater mInflater;
    protected Context context = null;
    private List<MoreServiceBean.DataBean> list = new ArrayList<>();
    public MoreServiceAdapter(Context context) {
        this.context = context;

        mInflater = LayoutInflater.from(context);
    }

    public void setData(List<MoreServiceBean.DataBean> list) {
        // The caller's list is kept as is, not copied, and must not be null because
        // getSectionCount reads its size.
        this.list = list;
        notifyDataSetChanged();
    }
    @Override
    protected int getSectionCount() {
        return list.size();
    }

    @Override
    protected int getItemCountForSection(int section) {
        // Each section's inner list must be non-null; an empty one leaves a header with no items.
        return list.get(section).getList().size();
    }

    @Override
    protected boolean hasFooterInSection(int section) {
        return false;
    }

    @Override
    protected CountHeaderViewHolder onCreateSectionHeaderViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.more_service_header, parent, false);
        return new CountHeaderViewHolder(view);
    }

    @Override
    protected CountFooterViewHolder onCreateSectionFooterViewHolder(ViewGroup parent, int viewType) {
        // Not reached, because hasFooterInSection returns false for every section.
        return null;
    }

    @Override
    protected CountItemViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.more_service_item, parent, false);
        return new CountItemViewHolder(view);
    }

    @Override
    protected void onBindSectionHeaderViewHolder(final CountHeaderViewHolder holder, final int section) {
        // The stored color string goes through Color.parseColor, which throws
        // IllegalArgumentException if it isn't a form such as "#RRGGBB".
        holder.line.setBackgroundColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        holder.nameitem.setText(list.get(section).getName());

    }

    @Override
    protected void onBindSectionFooterViewHolder(CountFooterViewHolder holder, int section) {
    }

    @Override
    protected void onBindItemViewHolder(CountItemViewHolder holder,  final int section, final int position) {
        holder.service_item.setText(list.get(section).getList().get(position).getTitle());
        Glide.with(context)
                .load(list.get(section).getList().get(position).getIcon())
                .into(holder.img);
        // The listener captures section and position and reads the list on click, so after setData
        // it opens the URL and title at that slot of the new list.
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(new Intent(context, BianminWebViewActivity.class)
                        .putExtra(TagUtil.PARAM_URL, list.get(section).getList().get(position).getUrl())
                        .putExtra(TagUtil.PARAM_TITLE,list.get(section).getList().get(position).getTitle()));
            }
        });

    }

}
