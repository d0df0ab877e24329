/*
 * Turns Retrofit's HttpResponse envelope into callbacks: onSuccess for code "0", and onFailure
 * then error for server codes and transport failures. An optional loading dialog opens in the
 * constructor and closes in onComplete or onError. onNext, onError and onComplete are final, so
 * subclasses hook in only through onSuccess, onFailure (calling super) and error. errorCode and
 * errorMsg are instance fields that every error event of one instance overwrites.
 */
package com.torlaza.cn.http;

import android.content.Context;
import android.support.annotation.CallSuper;
import android.util.Log;
import android.widget.Toast;

import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.model.TokenInvalid;
import com.torlaza.cn.utils.DialogHelper;
import com.torlaza.cn.utils.GsonUtils;
import com.torlaza.cn.utils.ToastUtil;
import com.google.gson.Gson;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import retrofit2.HttpException;

public abstract class BaseObserver<T> implements Observer<HttpResponse<T>> {
    private final String TAG = BaseObserver.class.getSimpleName();
    private final String RESPONSE_CODE_OK = "0";
    /**
     * -1 marks transport failures and error bodies that cannot be parsed. -100 marks an envelope
     * whose code is not "0".
     */
    private final int RESPONSE_CODE_FAILED = -1;
    private final int SERVER_RESULT_CODE = -100;
    private static Gson gson = new Gson();
    private Context mContext;
    private DialogHelper dialogHelper;
    private int errorCode;
    private String errorMsg = "未知的错误！";

    public BaseObserver(Context context) {
        this.mContext = context;
    }

    public BaseObserver(Context mContext, boolean isShow) {
        this.mContext = mContext;
        if (isShow) {
            dialogHelper = new DialogHelper(mContext);
            dialogHelper.showLoadingDialog(isShow);
        }
    }

    @Override
    public final void onSubscribe(Disposable d) {

    }

    @Override
    public final void onNext(HttpResponse<T> value) {
        // Success is judged by the string code "0", not by the HTTP status. A null result becomes
        // a NoneResponse so onSuccess still runs. That cast is unchecked under erasure, so if T is
        // another type, the ClassCastException arises inside onSuccess and the catch prints it.
        if (RESPONSE_CODE_OK.equals(value.getCode())) { //成功返回
            if (value.getResult() == null) {
                try {
                    onSuccess((T)new NoneResponse() );
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                onSuccess(value.getResult());
            }
        } else {
            // Server-declared failure: onFailure receives -100 with the server's error text, which
            // disposeEorCode shows as a toast. The dialog stays open until onComplete.
            Log.d("错误", GsonUtils.object2String(value));
            onFailure(SERVER_RESULT_CODE,  value.getError());
            error(new Throwable(value.getError()));
        }
    }

    @Override
    public final void onError(Throwable e) {
        if (dialogHelper != null) {
            dialogHelper.removeLoadingDialog();
        }
        // An HTTP status failure first records the status code and message. getErrorMsg may then
        // replace both with values parsed from the error body.
        if (e instanceof HttpException) {
            HttpException httpException = (HttpException) e;
            errorCode = httpException.code();
            errorMsg = httpException.getMessage();
            getErrorMsg(httpException);
        } else {
            // Any other throwable, such as a timeout or a JSON parse error, maps to -1.
            errorCode = RESPONSE_CODE_FAILED;
            errorMsg = "网络异常";
        }
        onFailure(errorCode, errorMsg);
        error(e);
    }

    @Override
    public final void onComplete() {
        if (dialogHelper != null) {
            dialogHelper.removeLoadingDialog();
        }
    }

    public abstract void onSuccess(T t);

    public void error(Throwable e) {

    }

    @CallSuper
    public void onFailure(int errorCode, String errorMsg) {
        // A -1 failure with a context shows nothing. Other codes go to disposeEorCode, which
        // toasts only -100 and logs every code. For example, a 422 parsed from an error body is
        // only logged.
        if (errorCode == RESPONSE_CODE_FAILED && mContext != null) {

        } else {
            disposeEorCode(errorMsg, errorCode);
        }
    }

    private final void disposeEorCode(String errorMsg, int errorCode) {
        switch (errorCode) {
            case SERVER_RESULT_CODE:
                ToastUtil.toastCenterGravity(mContext, errorMsg, Toast.LENGTH_SHORT);
                break;
        }
        Log.i("错误代码收集：", errorMsg + "      code:" + errorCode);
    }




    private final void getErrorMsg(HttpException he) {
        String errorBodyStr = "";
        try {
            // string() consumes the error body, so it is read once and both parses reuse the text.
            // A null response or body, non-JSON text or a non-numeric code all land in the catch
            // and become -1.
            errorBodyStr = he.response().errorBody().string();

            HttpResponse httpResponse = gson.fromJson(errorBodyStr, HttpResponse.class);
            if (httpResponse != null) {
                /**
                 * 转换为Json  判断
                 */

                TokenInvalid bean = gson.fromJson(errorBodyStr, TokenInvalid.class);

                // Only this exact message and code pair triggers the login-expired toast. The
                // envelope's code and error still overwrite errorCode and errorMsg afterwards.
                if ("Unauthenticated.".equals(bean.message) && "500".equals(bean.code)) {

                    ToastUtil.toastCenterGravity(mContext, "登录失效，请重新登录！", Toast.LENGTH_SHORT);
                }


                errorCode = Integer.parseInt(httpResponse.getCode());
                errorMsg = httpResponse.getError();
            } else {
                errorCode = RESPONSE_CODE_FAILED;
                errorMsg = "网络异常";
            }
        } catch (Exception ex) {
            errorCode = RESPONSE_CODE_FAILED;
            errorMsg = "网络异常";
            ex.printStackTrace();
        }
    }
}
