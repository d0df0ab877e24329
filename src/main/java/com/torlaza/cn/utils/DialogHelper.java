/*
 * Shows and removes one loading dialog per helper and builds prompt dialogs on the given Context.
 * showLoadingDialog replaces any loading dialog already up, and removeLoadingDialog dismisses it;
 * both catch exceptions and only print them. tipDialog reuses one CustomDialog.Builder across
 * calls, while submitDialog makes a new builder each time and runs the callback after dismissing.
 */
package com.torlaza.cn.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import com.torlaza.cn.R;
import com.torlaza.cn.utils.dialog.CustomDialog;

public class DialogHelper {
    private Context mContext;
    private Dialog mLoadingDialog;	//对话框
    private CustomDialog.Builder builder = null;

    public DialogHelper(Context pContext){

        mContext = pContext;
    }

    /**
     * 显示loading窗体动画
     *
     * @param isCanCancel 是否可以后退取消
     * @param cancel 退下监听
     * @param pMsg 提示信息
     */
    public void showLoadingDialog(boolean isCanCancel,
                                  DialogInterface.OnCancelListener cancel,String pMsg){
        try{
            // Dismissing the old dialog first keeps one loading dialog at a time; otherwise the
            // previous one would stay on screen with no reference left to close it.
            if (mLoadingDialog != null){
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
            mLoadingDialog = new Dialog(mContext, R.style.BaseDialog);
            mLoadingDialog.setContentView(R.layout.default_loading);
            // Without a message the layout's own text shows.
            if (pMsg != null) {
                ((TextView) mLoadingDialog.findViewById(R.id.loading_msg)).setText(pMsg);
            }
            mLoadingDialog.setCancelable(isCanCancel);
            mLoadingDialog.setOnCancelListener(cancel);
            // Touches outside never cancel, so only the back key, when isCanCancel is true,
            // reaches the cancel listener.
            mLoadingDialog.setCanceledOnTouchOutside(false);
            mLoadingDialog.show();

        }catch(Exception e){
            e.printStackTrace();
        }
    }

    public void showLoadingDialog(boolean isCanCancel){
        showLoadingDialog(isCanCancel,null,null);
    }

    /**
     * 移除Dialog
     */
    public void removeLoadingDialog(){
        try{
            if (mLoadingDialog != null){
                mLoadingDialog.dismiss();
                mLoadingDialog = null;
            }
        }catch(Exception e){
            e.printStackTrace();
        }
        // Cleared again after the catch, so a dismiss that throws still leaves no stale reference.
        mLoadingDialog = null;
    }

    // 提示声明
    public void tipDialog(String message) {
        // The builder is kept and reused, so each call overwrites its title, message and button
        // before creating a new dialog.
        if (builder == null)
            builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
        builder.create().show();
    }

    // 提示声明
    public void submitDialog(String message, final SubmitInterface submit) {
        CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
        builder.setTitle("提示");
        builder.setMessage(message);
        builder.setPositiveButton("确定",
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        submit.onSubmit();
                    }
                });
        builder.create().show();
    }

    public interface SubmitInterface{
        void onSubmit();
    }
}
