/*
 * Renders one service cell, an icon over a name, from a ServiceItemData. getView inflates and
 * binds the layout. When moreService is set, it shows the service_more mipmap with a fixed label;
 * otherwise it loads the item's icon and title.
 */
package com.torlaza.cn.view.hotspotitem;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.torlaza.cn.R;
import com.torlaza.cn.model.service.ServiceItemData;
import com.torlaza.cn.utils.ImageLoadManager;

public class ServiceItemView extends LinearLayout {
    @BindView(R.id.img)ImageView img;
    @BindView(R.id.name)TextView name;
    public ServiceItemView(Context context) {
        super(context);
    }

    public ServiceItemView getView(ServiceItemData serviceItemData){
        View.inflate(getContext(),R.layout.service_view_item,this);
        ButterKnife.bind(this,this);
        // ServiceViewMultiLine sets moreService on its last visible slot, so that cell ignores the
        // item's own icon and title.
        if(serviceItemData.moreService){
            img.setImageResource(R.mipmap.service_more);
            name.setText("更多服务");
        }else {
            ImageLoadManager.loadImage(img,serviceItemData.icon);
            name.setText(serviceItemData.title);
        }
        return this;
    }
}
