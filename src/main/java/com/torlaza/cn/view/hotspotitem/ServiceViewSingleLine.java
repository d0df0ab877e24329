/*
 * Shows a titled row of service cells, one per list item. It uses the same layout resource as
 * ServiceViewMultiLine but has no rows, no width calculation and no click handling. getView
 * inflates, binds and appends each cell. The title methods rely on the fields that binding sets,
 * so they must follow getView.
 */
package com.torlaza.cn.view.hotspotitem;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.R;
import com.torlaza.cn.model.service.ServiceItemData;

import java.util.List;

public class ServiceViewSingleLine extends LinearLayout {
    @BindView(R.id.service_title_layout)
    LinearLayout service_title_layout;
    @BindView(R.id.service_title_line)
    View service_title_line;
    @BindView(R.id.service_title_name)
    TextView service_title_name;
    @BindView(R.id.service_layout)
    LinearLayout service_layout;
    public ServiceViewSingleLine(Context context) {
        super(context);
    }

    public ServiceViewSingleLine getView(List<ServiceItemData> serviceItemDatas){

        View.inflate(getContext(),R.layout.service_view,this);
        ButterKnife.bind(this,this);
        for (ServiceItemData serviceItemData:serviceItemDatas) {
            // Cells are added with the container's default layout params and no cap, so every item
            // in the list gets a cell. Any item with moreService set shows as the "more" cell.
            service_layout.addView(new ServiceItemView(getContext()).getView(serviceItemData));
        }
        return this;
    }

    public void hideTitleLine() {
        service_title_line.setVisibility(View.GONE);
    }

    public void hideTitleLayout() {
        service_title_layout.setVisibility(View.GONE);
    }

    public void setServiceTitleName(String name) {
        service_title_name.setText(name);
    }

}
