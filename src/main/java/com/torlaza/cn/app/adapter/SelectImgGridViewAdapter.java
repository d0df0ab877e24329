/*
 * Shows picked images in a grid. Each string in the list is loaded with Glide into a tile with a
 * delete button, and an entry equal to "add_img" shows an add tile instead. The adapter doesn't
 * change the list itself: a tap on the add tile calls the OperationPicture's openCamera, and a tap
 * on delete passes the same list and position to its delete and then redraws. The list is the
 * caller's own object, so edits made through it show after a refresh.
 */
package com.torlaza.cn.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.torlaza.cn.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Description : 图片显示adapter<br>
 */

public class SelectImgGridViewAdapter extends BaseAdapter {

    private LayoutInflater mInflater;
    private Context context;
    /**
     * Replaced by the constructor's list; every entry must be non-null because getView calls
     * equals on it.
     */
    private List<String> mSelectPath = new ArrayList<>();
    private OperationPicture operationPicture;

    public SelectImgGridViewAdapter(Context context, List<String> list) {
        mInflater = LayoutInflater.from(context);
        this.context = context;
        this.mSelectPath = list;
    }

    public OperationPicture getOperationPicture() {
        return operationPicture;
    }

    public void setOperationPicture(OperationPicture operationPicture) {
        this.operationPicture = operationPicture;
    }

    @Override
    public int getCount() {
        return mSelectPath.size();
    }

    @Override
    public Object getItem(int i) {
        return mSelectPath.get(i);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final class ViewHolder {
        public ImageView img, img_add, delete;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup viewGroup) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(R.layout.release_img_list_item, null);
            holder.img = convertView.findViewById(R.id.img);
            holder.img_add = convertView.findViewById(R.id.img_add);
            holder.delete = convertView.findViewById(R.id.delete);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Visibility of all three views is set in both branches because a recycled row may have
        // shown the other kind of tile.
        if (getItem(position).equals("add_img")) {
            holder.delete.setVisibility(View.GONE);
            holder.img.setVisibility(View.GONE);
            holder.img_add.setVisibility(View.VISIBLE);
            if (position != 0) {
                holder.img_add.setImageResource(R.mipmap.add_img);
            } else {
                holder.img_add.setImageResource(R.mipmap.add_img);
            }
            // Listeners are set on every bind, replacing those of the row's previous position;
            // operationPicture must be set before the first tap.
            holder.img_add.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    getOperationPicture().openCamera();
                }
            });
        } else {
            holder.delete.setVisibility(View.VISIBLE);
            holder.img.setVisibility(View.VISIBLE);
            holder.img_add.setVisibility(View.GONE);
            Glide.with(context)
                    .load(getItem(position))
                    .into(holder.img);
            holder.delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position was captured when this row was bound; notifyDataSetChanged rebinds
                    // the rows so that later taps use positions in the changed list.
                    getOperationPicture().delete(mSelectPath, position);
                    notifyDataSetChanged();
                }
            });
        }
        return convertView;
    }

    public interface OperationPicture {
        void delete(List<String> mSelectPath, int position);

        void openCamera();

    }
}
