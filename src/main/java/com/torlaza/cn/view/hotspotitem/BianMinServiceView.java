/*
 * Shows a titled block of up to four service items, each an icon and a label, and opens the tapped
 * item's url in BianminWebViewActivity. getView inflates the layout, binds the views, styles the
 * title from GlobalInfoPreference and fills the slots from the list. click later reads that same
 * stored list by slot index. getView must therefore run before any tap, since both the list and
 * the bound views are only set there.
 */
package com.torlaza.cn.view.hotspotitem;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.BindViews;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.app.webview.BianminWebViewActivity;
import com.torlaza.cn.model.service.ServiceItemData;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.ImageLoadManager;
import com.torlaza.cn.utils.TagUtil;

import java.util.List;

public class BianMinServiceView extends LinearLayout {
    @BindView(R.id.bianmin_title)TextView bianmin_title;
    @BindViews({R.id.bianmin_text0,R.id.bianmin_text1,R.id.bianmin_text2,R.id.bianmin_text3})
    List<TextView>bianmin_texts;

    @BindViews({R.id.bianmin_img0,R.id.bianmin_img1,R.id.bianmin_img2,R.id.bianmin_img3})
    List<ImageView>bianmin_imgs;

    /**
     * Kept from getView so click can map a tapped slot back to its item's url.
     */
    List<ServiceItemData>bianMinList;

    public BianMinServiceView(Context context) {
        super(context);
    }

    /**
     * Slot i shows item i, so a list of two fills only slots 0 and 1 and leaves the other two as
     * the layout defines them.
     */
    public BianMinServiceView getView(List<ServiceItemData>bianMinList){
        View.inflate(getContext(),R.layout.hotspot_bianmin,this);
        ButterKnife.bind(this,this);

        // Color.parseColor throws IllegalArgumentException if the stored colour string cannot be
        // parsed.
        bianmin_title.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        bianmin_title.setText(GlobalInfoPreference.getInstance().getBmname());
        this.bianMinList=bianMinList;
        for(int i=0;i<bianMinList.size();i++){
            ImageLoadManager.loadImage(bianmin_imgs.get(i),bianMinList.get(i).icon);
            bianmin_texts.get(i).setText(bianMinList.get(i).title);
        }

        return this;
    }
    @OnClick({R.id.bianmin_layout_0,R.id.bianmin_layout_1,R.id.bianmin_layout_2,R.id.bianmin_layout_3})
    public void click(View view){
        try {
            int position=-1;
            // Each slot layout id maps to the index of the item it displays, matching the order
            // getView filled them in.
            switch (view.getId()){
                case R.id.bianmin_layout_0:
                    position=0;
                    break;
                case R.id.bianmin_layout_1:
                    position=1;
                    break;
                case R.id.bianmin_layout_2:
                    position=2;
                    break;
                case R.id.bianmin_layout_3:
                    position=3;
                    break;
            }
            // A tap on a slot with no item, or before getView has stored a list, makes this lookup
            // throw. The catch below prints the stack trace and the tap opens nothing.
            String url=bianMinList.get(position).url;
            Intent intent=new Intent(getContext(), BianminWebViewActivity.class);
            intent.putExtra(TagUtil.PARAM_URL,url);
            getContext().startActivity(intent);
        }catch (Exception e){e.printStackTrace();}
    }
}
