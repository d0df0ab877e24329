/*
 * Shows the categories offered for one release type and returns the one the user picks to the
 * screen that started it. initView requests the list with the stored token and the RELEASE_TYPE
 * extra from the intent. The request runs on an IO thread and delivers its reply on the main
 * thread. A non-empty reply replaces data, installs the adapter and sets an item click that
 * returns the chosen Category with RESULT_OK. The inner adapter reads the activity's data field
 * directly.
 */
package com.torlaza.cn.app.release;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.GsonUtils;
import com.torlaza.cn.utils.TagUtil;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectCategory extends BaseActivity {
    @BindView(R.id.list)
    ListView list;
    /**
     * The inner adapter reads this field as well. The list loaded from the server replaces it, so
     * a position in the ListView is also an index into it.
     */
    private List<Category> data = new ArrayList<Category>();
    private ListAdapter adapter;
    @BindView(R.id.m_title)
    TextView mTitle;

    @Override
    protected int setLayoutResouceId() {
        return R.layout.release_category;
    }

    @Override
    protected void createPresenter() {

    }

    @Override
    protected void initView() {
        mTitle.setText("选择分类");
        // The release type comes from the caller; ReleaseArticleActivity passes "0".
        RetrofitFactory.getInstance().getChannel(GlobalInfoPreference.getInstance().getToken(),getIntent().getStringExtra(TagUtil.RELEASE_TYPE))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new BaseObserver<List<Category>>(this) {
                    @Override
                    public void onSuccess(List<Category> category) {
                        Log.d("djfidj",GsonUtils.object2String(category));
                        // An empty reply installs no adapter or click listener, so the list stays
                        // blank and the user can only close the screen.
                        if(category.size()>0){
                            data = category;
                            adapter = new ListAdapter(SelectCategory.this, data);
                            list.setAdapter(adapter);
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                    Intent intent = new Intent();
                                    // The category travels as a Serializable extra, and
                                    // ReleaseArticleActivity reads it back under the same key in
                                    // onActivityResult.
                                    intent.putExtra(TagUtil.PARAM_CATEGORY,(Serializable)data.get(position));
                                    setResult(RESULT_OK,intent);
                                    finish();
                                }
                            });
                        }

                    }
                });

    }


    /**
     * The adapter is a non-static inner class, so it can use the activity's data field instead of
     * keeping a list of its own.
     */
    public class ListAdapter extends BaseAdapter {
        private LayoutInflater mInflater = null;

        public ListAdapter(Context context, List<Category> list) {
            this.mInflater = LayoutInflater.from(context);
            // This writes the outer activity's data, which getCount, getItem and getView then
            // read.
            data = list;
        }

        public int getCount() {
            return data.size();
        }

        public Object getItem(int position) {
            return data.get(position);
        }

        public long getItemId(int position) {
            // Rows have no id of their own, so the position serves as the id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A new row is inflated only when the list offers no recycled view, and its holder is
            // stored in the tag so a reused row skips findViewById.
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = mInflater.inflate(R.layout.release_category_list_item, null);
                holder.category = convertView.findViewById(R.id.category);

                convertView.setTag(holder);
            } else {

                holder = (ViewHolder) convertView.getTag();
            }

            holder.category.setText(data.get(position).name);
            return convertView;
        }

        public final class ViewHolder {
            public TextView category;

        }
    }

    /**
     * Closing sets no result, so the caller's onActivityResult gets RESULT_CANCELED, which
     * ReleaseArticleActivity ignores.
     */
    @OnClick(R.id.category_close)
    public void onViewClicked() {
        finish();
    }
}
