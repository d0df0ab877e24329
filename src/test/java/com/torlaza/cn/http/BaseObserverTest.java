/*
 * Checks how BaseObserver routes each outcome. A successful real backend call reaches onSuccess. A
 * call the server refuses reaches onFailure with the server's code and message, and error with a
 * Throwable. A Retrofit HttpException is read from its JSON body. observer builds a subclass that
 * records each callback in success, failure or error. Its onFailure calls the base class first, so
 * the base behaviour, such as the toast checked later, still runs. Device.backend runs before each
 * test.
 */
package com.torlaza.cn.http;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;

import com.torlaza.cn.model.AppStyle;
import com.torlaza.cn.model.me.UserInfo;
import com.torlaza.host.Device;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.HttpException;
import retrofit2.Response;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/**
 * BaseObserver hands the backend's answer, over a real HTTP round trip, to onSuccess or onFailure.
 */
@RunWith(RobolectricTestRunner.class)
public class BaseObserverTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * JUnit makes a new instance per test, so these start at null each time and only the callbacks
     * fill them.
     */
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
        // The wait ends on either callback; the assertions that follow tell which path ran.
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
        // The server's code -100 and its message, joined by one space in onFailure above; error
        // receives a Throwable with the same message.
        assertEquals("-100 请先登录", failure);
        assertEquals("请先登录", error.getMessage());
    }

    /** Retrofit hands a reply with an HTTP error status to the observer as an HttpException. */
    private void httpError(int status, String body) {
        // The error is emitted at once on the calling thread with no scheduler, and the 100 ms
        // pause gives main-thread work time to run before the caller asserts.
        Observable.<HttpResponse<AppStyle>>error(new HttpException(Response.error(status,
                ResponseBody.create(MediaType.parse("application/json"), body)))).subscribe(this.<AppStyle>observer());
        Device.waitFor(() -> false, 100);
    }

    @Test
    public void anHttpErrorGoesToOnFailureWithTheCodeAndMessageOfItsBody() {
        // The body's code and error fields become the failure text, giving "500" and the message
        // joined by a space; error gets the HttpException itself.
        httpError(500, "{\"code\":\"500\",\"error\":\"服务器错误\"}");
        assertNull(success);
        assertEquals("500 服务器错误", failure);
        assertTrue(error instanceof HttpException);

        // A body whose message is Unauthenticated. must show the re-login toast.
        httpError(500, "{\"message\":\"Unauthenticated.\",\"status_code\":500}");
        assertEquals("登录失效，请重新登录！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theLoadingDialogGoesWhenTheAnswerComes() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RetrofitFactory.getInstance().getAppStyle().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(new BaseObserver<AppStyle>(activity, true) {
                    @Override
                    public void onSuccess(AppStyle style) {
                        success = style;
                    }
                });
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertTrue(Device.waitFor(() -> success != null, 10000));
        assertFalse(loading.isShowing());
    }
}
