/*
 * Builds a vertical header stack. It starts with the pinned NewsItem views, each using
 * showFoot2(false) and separated by thin dividers. A BianMinServiceView block and a UserLikeView
 * block follow when their lists are non-empty, each preceded by a thick divider. getView clears
 * existing children first, so it can be called again with new data to rebuild the header.
 */
package com.torlaza.cn.view.hotspotitem;

import android.content.Context;
import android.util.Log;
import android.widget.LinearLayout;

import com.torlaza.cn.model.mian.HotSpotData;
import com.torlaza.cn.view.BorderView;
import com.torlaza.cn.view.newsview.NewsItem;

public class HotSpotHeader extends LinearLayout {
    public HotSpotHeader(Context context) {
        super(context);
        setOrientation(LinearLayout.VERTICAL);
    }
    public HotSpotHeader getView(HotSpotData hotSpotData){
        removeAllViews();

        int zhidingsize=hotSpotData.info.zhiDingList.size();
        for(int i=0;i<zhidingsize;i++){
            NewsItem newsItem=new NewsItem(getContext());
            newsItem.getView(hotSpotData.info.zhiDingList.get(i)).showFoot2(false);
            addView(newsItem);
            if(i==zhidingsize-1){
                // Example: with two pinned items the children are item, 0.5 divider, item, 10
                // divider. The removal below takes off the 10 divider, leaving item, divider,
                // item.
                addView(new BorderView(getContext()).setBorderHight(10));
            }else {
                addView(new BorderView(getContext()).setBorderHight(0.5f));
            }
        }
        // drop the trailing divider after the pinned items
        if(getChildCount()>0){
            removeViewAt(getChildCount()-1);
        }
        Log.d("11111个数",getChildCount()+"");
        // hotSpotData.info and its lists must not be null, since size is called on them directly.
        if(hotSpotData.info.bianMinList.size()>0){
            addView(new BorderView(getContext()).setBorderHight(10));
            addView(new BianMinServiceView(getContext()).getView(hotSpotData.info.bianMinList));
        }
        Log.d("22222个数",getChildCount()+"");
        if(hotSpotData.info.userlikeList.size()>0){
            addView(new BorderView(getContext()).setBorderHight(10));
            addView(new UserLikeView(getContext()).getView(hotSpotData.info.userlikeList));
        }
        Log.d("33333个数",getChildCount()+"");
        return this;
    }

}
