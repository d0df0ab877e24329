package com.torlaza.cn.http;

import android.app.Application;

import com.torlaza.cn.model.AppStyle;
import com.torlaza.cn.model.me.UserInfo;
import com.torlaza.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

/**
 * BaseObserver hands the backend's answer, over a real HTTP round trip, to onSuccess or onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private Object success;
    private String failure;
    private Throwable error;

    @Before
    public void backend() {
        Device.backend();
    }

    private <T> BaseObserver<T> observer() {
        return new BaseObserver<T>(app) {
            @Override
            public void onSuccess(T t) {
                success = t;
            }

            @Override
            public void onFailure(int errorCode, String errorMsg) {
                super.onFailure(errorCode, errorMsg);
                failure = errorCode + " " + errorMsg;
            }

            @Override
            public void error(Throwable e) {
                error = e;
            }
        };
    }

    @Test
    public void resultGoesToOnSuccess() {
        RetrofitFactory.getInstance().getAppStyle().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this.<AppStyle>observer());
        Device.waitFor(() -> success != null || failure != null, 10000);
        assertNull(failure);
        assertEquals("#D33C3C", ((AppStyle) success).getColor_value());
    }

    @Test
    public void refusalGoesToOnFailureWithTheServersMessage() {
        RetrofitFactory.getInstance().getUserInfo("Bearer not-a-token").subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(this.<UserInfo>observer());
        Device.waitFor(() -> success != null || failure != null, 10000);
        assertNull(success);
        assertEquals("-100 请先登录", failure);
        assertEquals("请先登录", error.getMessage());
    }
}
