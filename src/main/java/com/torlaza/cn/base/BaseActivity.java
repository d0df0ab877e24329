/*
 * Gives every screen a fixed start-up order and a permission helper. onCreate sets the layout,
 * binds the annotated views, and then calls createPresenter and initView, so both of those can use
 * the bound views. requestPermission asks only for permissions that are missing. Both the
 * already-granted path and the system's answer lead to permissionSuccess, which subclasses
 * override.
 */
package com.torlaza.cn.base;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import com.torlaza.cn.utils.Utils;

import butterknife.ButterKnife;
import cn.common.baselib.utils.Logger;

/**
 * Base of the screens: sets the layout, binds the views, then creates the presenter and fills the
 * views, in that order.
 */
public abstract class BaseActivity<P> extends AppCompatActivity {
    /**
     * The logger is tagged with the simple name of the runtime subclass, so each screen logs under
     * its own name.
     */
    protected Logger mLogger = Logger.createLogger(this.getClass().getSimpleName());

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(setLayoutResouceId());
        // Binding happens before createPresenter and initView; in the other order those methods
        // would see null view fields.
        ButterKnife.bind(this);
        createPresenter();
        initView();
    }

    protected abstract int setLayoutResouceId();

    protected abstract void createPresenter();

    protected abstract void initView();

    public boolean isNetworkConnected() {
        return isNetworkConnected(this);
    }

    static boolean isNetworkConnected(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager or no active network both count as not connected.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public void showToast(String msg) {
        Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Asks for the permissions not granted yet; permissionSuccess runs once all of them are.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            // Only permissions that the check reports as not granted are collected for the
            // request.
            if (!Utils.checkGrantPermission(this, permission)) {
                missing.add(permission);
            }
        }
        if (missing.isEmpty()) {
            // With nothing missing, success runs at once, inside the caller's own call.
            permissionSuccess(requestCode);
        } else {
            ActivityCompat.requestPermissions(this, missing.toArray(new String[0]), requestCode);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A single denial shows a toast and stops, so permissionSuccess needs every result
        // granted. An empty grantResults array passes the loop and reaches permissionSuccess.
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                showToast("权限被拒绝");
                return;
            }
        }
        permissionSuccess(requestCode);
    }

    /**
     * Does nothing by default; it receives the same requestCode that was passed to
     * requestPermission.
     */
    protected void permissionSuccess(int requestCode) {
    }
}
