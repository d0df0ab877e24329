/*
 * Lets the user move news categories between a shown grid and a hidden grid, reorder the shown
 * ones, and save the choice to the server. Both lists come from one request. In edit mode taps
 * move items between the lists; outside it, a tap on a shown category selects it through a static
 * field on MainFragment and closes. Leaving edit mode sends the shown ids as a comma-separated
 * string, and a successful save sets MainFragment.refreshData before closing.
 */
package com.torlaza.cn.app;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.torlaza.cn.R;
import com.torlaza.cn.app.adapter.GridViewAdapter;
import com.torlaza.cn.app.adapter.TabEditAdapter;
import com.torlaza.cn.app.main.MainFragment;
import com.torlaza.cn.base.BaseActivity;
import com.torlaza.cn.http.BaseObserver;
import com.torlaza.cn.http.RetrofitFactory;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.model.tab.CategoryData;
import com.torlaza.cn.utils.GlobalInfoPreference;
import com.torlaza.cn.utils.TagUtil;
import com.torlaza.cn.utils.Utils;
import com.torlaza.cn.widget.DragGridView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;

public class TabEditActivity extends BaseActivity {

    @BindView(R.id.tab_edit)
    TextView tab_edit;
    @BindView(R.id.gridview_select)
    DragGridView gridview_select;
    @BindView(R.id.gridview_unselect)
    GridView gridview_unselect;


    /**
     * Categories currently shown; their order at save time is the order sent to the server.
     */
    List<Category> listShow;//选择栏目
    GridViewAdapter selectAdapter;
    List<Category> listHide;
    TabEditAdapter unselectAdapter;

    /**
     * True between pressing the edit button and pressing it again; decides whether grid taps move
     * items or select one.
     */
    boolean edit = false;

    /**
     * Category id passed in by the caller and handed to the shown-grid adapter; stays null when
     * the extra is absent.
     */
    String newsCategoryId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Views and adapters must exist before requestData, whose callback writes into the lists
        // they hold.
        initView();
        requestData();
    }

    @Override
    protected int setLayoutResouceId() {
        return R.layout.activity_category_edit;
    }

    @Override
    protected void createPresenter() {
    }

    @Override
    protected void initView() {
        // The stored color must be a string Color.parseColor accepts, and the button background
        // must be a GradientDrawable for the cast.
        tab_edit.setTextColor(Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        GradientDrawable gradientDrawable = (GradientDrawable) tab_edit.getBackground();
        gradientDrawable.setStroke(2, Color.parseColor(GlobalInfoPreference.getInstance().getColor()));
        try {
            newsCategoryId = getIntent().getStringExtra(TagUtil.PARAM_CATEGORY_ID);
        } catch (Exception e) {
        }
        tab_edit.setText("编辑");
        listShow = new ArrayList<>();
        listHide = new ArrayList<>();
        selectAdapter = new GridViewAdapter(this, listShow);
        selectAdapter.newsCategoryId = newsCategoryId;
        gridview_select.setLockposition(0);
        // Dragging is enabled only while editing.
        gridview_select.setCanDrag(false);
        gridview_select.setAdapter(selectAdapter);
        gridview_select.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (edit) {
                    updateData(false, position);
                } else {
                    // Outside edit mode the chosen id is left in a static field for MainFragment
                    // to read after this screen closes.
                    MainFragment.newCurrentCategoryID = listShow.get(position).id;
                    finish();
                }
            }
        });
        unselectAdapter = new TabEditAdapter(this, listHide);
        gridview_unselect.setAdapter(unselectAdapter);
        gridview_unselect.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (edit) {
                    // Outside edit mode taps on hidden categories do nothing.
                    updateData(true, position);
                }
            }
        });
    }

    private void requestData() {
        // Server lists replace both local lists; on error both stay as they were, which is empty
        // on first load.
        BaseObserver<CategoryData> observer = new BaseObserver<CategoryData>(this, false) {
            @Override
            public void onSuccess(CategoryData channelData) {
                listShow.clear();
                listHide.clear();

                listShow.addAll(channelData.myChannels);
                listHide.addAll(channelData.otherChannels);
                selectAdapter.updateData(listShow);
                unselectAdapter.updateData(listHide);
            }

            @Override
            public void error(Throwable ex) {
            }
        };
        RetrofitFactory.getInstance()
                .getChannel(GlobalInfoPreference.getInstance().getUserId(), Utils.getAndroidId(), GlobalInfoPreference.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    private void addChannel(String ids) {
        BaseObserver<Object> observer = new BaseObserver<Object>(this, false) {
            @Override
            public void onSuccess(Object result) {
                // Only a successful save flags the main screen for refresh; on error the screen
                // stays open.
                MainFragment.refreshData = true;
                TabEditActivity.this.finish();
            }

            @Override
            public void error(Throwable ex) {
            }
        };
        RetrofitFactory.getInstance()
                .addChannel(ids, GlobalInfoPreference.getInstance().getUserId(), Utils.getAndroidId(), GlobalInfoPreference.getInstance().getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    public void updateData(boolean isAdd, int position) {

        if (isAdd) {
            // Moved items go to the end of the other list: with shown [A, B] and hidden [C],
            // tapping C gives shown [A, B, C] and hidden [].
            listShow.add(listHide.remove(position));
        } else {
            // The category with this exact name can never be hidden.
            if("热点".equals(listShow.get(position).name)){
                return;
            }
            listHide.add(listShow.remove(position));
        }
        selectAdapter.updateData(listShow);
        unselectAdapter.updateData(listHide);
    }

    @OnClick(R.id.tab_edit)
    public void onClickTabSetting() {
        // Checked before either branch, so with fewer than two shown categories the button can
        // neither enter nor leave edit mode.
        if(listShow.size()<2){
            showToast("至少保留两个分类！");
            return;
        }
        if ("编辑".equals(tab_edit.getText())) {
            tab_edit.setText("完成");
            gridview_select.setCanDrag(true);
            edit = true;
            selectAdapter.showDelete = edit;
            unselectAdapter.showDelete = edit;
            selectAdapter.updateData(listShow);
            unselectAdapter.updateData(listHide);
        } else {
            gridview_select.setCanDrag(false);
            edit = false;
            tab_edit.setText("编辑");
            selectAdapter.showDelete = edit;
            unselectAdapter.showDelete = edit;
            selectAdapter.updateData(listShow);
            unselectAdapter.updateData(listHide);

            String ids = "";
            for (Category category: listShow) {
                // Shown ids 1, 5, 9 build ",1,5,9"; dropping the first character below gives
                // "1,5,9".
                ids = ids + "," + category.id;
            }

            // On an empty list substring(1, 0) throws and ids becomes null. The size check above
            // keeps at least two entries.
            try {
                ids = ids.substring(1, ids.length());
            } catch (Exception e) {
                ids = null;
                e.printStackTrace();
            }
            addChannel(ids);
        }
    }

    /**
     * Closes without calling addChannel, so moves made here are not sent to the server.
     */
    @OnClick({R.id.cancle})
    public void onCancle() {
        finish();
    }

}
