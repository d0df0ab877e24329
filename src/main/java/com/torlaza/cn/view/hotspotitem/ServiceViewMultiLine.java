/*
 * Lays out service cells in rows of four, optionally capping the count and turning the last slot
 * into a link to MoreServiceActivity. getView inflates the layout, builds the rows and tags each
 * cell with its index. The shared onClickListener reads that tag to pick the item, then opens
 * either MoreServiceActivity or BianminWebViewActivity with the item's url and title. hasMoreBtn
 * and maxItemSize are read both in getView and on every tap, so they must be set before getView
 * and left unchanged afterwards. The title methods need getView to have run first, because the
 * bound fields are set there.
 */
package com.torlaza.cn.view.hotspotitem;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import cn.common.baselib.utils.Utils;

import com.torlaza.cn.R;
import com.torlaza.cn.app.convenience.MoreServiceActivity;
import com.torlaza.cn.app.webview.BianminWebViewActivity;
import com.torlaza.cn.model.service.ServiceItemData;
import com.torlaza.cn.utils.TagUtil;

import java.util.List;

public class ServiceViewMultiLine extends LinearLayout {
    @BindView(R.id.service_title_layout)
    LinearLayout service_title_layout;
    @BindView(R.id.service_title_line)
    View service_title_line;
    @BindView(R.id.service_title_name)
    TextView service_title_name;
    @BindView(R.id.service_layout)
    LinearLayout service_layout;
    /**
     * This is the caller's list, not a copy; getView sets moreService on one of its items.
     */
    List<ServiceItemData> serviceItemDatas;

    /**
     * lineItemSize is the number of cells per row; maxItemSize is the number of cells shown when
     * hasMoreBtn is on.
     */
    public int lineItemSize = 4;
    public int  maxItemSize = 8;
    public boolean hasMoreBtn=true;
    public ServiceViewMultiLine(Context context) {
        super(context);
    }

    public ServiceViewMultiLine getView(List<ServiceItemData> serviceItemDatas) {

        View.inflate(getContext(), R.layout.service_view, this);
        ButterKnife.bind(this, this);

        this.serviceItemDatas = serviceItemDatas;
        int totalsize = serviceItemDatas.size();
        LinearLayout linearLayout=null;
        // Each cell gets a quarter of the screen width less 20 dp. For example, a 1080-pixel
        // screen with dip2px returning 60 gives (1080 - 60) * 0.25 = 255 pixels.
        int width= (int) ((Utils.getScreenWidth() - Utils.dip2px(getContext(),20))*0.25);//宽度平分
        for (int i = 0; i < totalsize; i++) {
            // The flag lands on the item in the caller's list, so it stays set on that object
            // after this view is gone.
            if(isHasMoreBtn()){
                if(i+1==maxItemSize){
                    this.serviceItemDatas.get(i).moreService=true;
                }
            }
            // Example with ten items and the defaults: cells 0 to 7 are drawn, item 7 shows as
            // "more", and the loop stops at 8. With hasMoreBtn off, all ten are drawn in three
            // rows.
            if(isHasMoreBtn()&&i>=maxItemSize){
                break;
            }
            // A new row starts at indexes 0, 4, 8 and so on. linearLayout always holds the current
            // row, and it is never null here because index 0 opens the first row.
            if(i%lineItemSize==0){
                linearLayout=new LinearLayout(getContext());
                linearLayout.setOrientation(HORIZONTAL);
                service_layout.addView(linearLayout,new LayoutParams(LayoutParams.MATCH_PARENT,LayoutParams.WRAP_CONTENT));
            }
            ServiceItemView serviceItemView = new ServiceItemView(getContext()).getView(serviceItemDatas.get(i));
            linearLayout.addView(serviceItemView,new ViewGroup.LayoutParams(width,ViewGroup.LayoutParams.WRAP_CONTENT));
            serviceItemView.setTag(i);
            serviceItemView.setOnClickListener(onClickListener);
        }

        return this;
    }
    /**
     * Overwritten on each tap with the tapped item's url.
     */
    String url;
    public OnClickListener onClickListener=new OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is the item's index in serviceItemDatas, set in getView.
            int position= (int) v.getTag();
            url=serviceItemDatas.get(position).url;
            String title = serviceItemDatas.get(position).title;
            // This is the same index test getView used, so the cell marked "more" opens
            // MoreServiceActivity instead of a web page.
            if(isHasMoreBtn()&&position+1==maxItemSize){
                Intent intent=new Intent(getContext(),MoreServiceActivity.class);
                getContext().startActivity(intent);
            }else {
                Intent intent=new Intent(getContext(),BianminWebViewActivity.class);
                intent.putExtra(TagUtil.PARAM_URL,url);
                intent.putExtra(TagUtil.PARAM_TITLE,title);
                getContext().startActivity(intent);
            }
        }
    };

    public void hideTitleLine() {
        service_title_line.setVisibility(View.GONE);
    }

    public void showTitleLayout(boolean show) {
        if (show) {
            service_title_layout.setVisibility(View.VISIBLE);
        }else{
            service_title_layout.setVisibility(View.GONE);
        }
    }

    public void setServiceTitleName(String name) {
        service_title_name.setText(name);
    }

    public boolean isHasMoreBtn() {
        return hasMoreBtn;
    }

    public void setHasMoreBtn(boolean hasMoreBtn) {
        this.hasMoreBtn = hasMoreBtn;
    }


    public int getMaxItemSize() {
        return maxItemSize;
    }

    public void setMaxItemSize(int maxItemSize) {
        this.maxItemSize = maxItemSize;
    }

}
