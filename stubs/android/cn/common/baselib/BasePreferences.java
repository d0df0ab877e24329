// Stand-in for the cn.common.baselib library, which is not served: a SharedPreferences wrapper whose
// subclasses name the file with getSpName().
package cn.common.baselib;

import android.content.Context;
import android.content.SharedPreferences;

public abstract class BasePreferences {

    protected abstract String getSpName();

    private SharedPreferences getSp() {
        return BaseApplication.getContext().getSharedPreferences(getSpName(), Context.MODE_PRIVATE);
    }

    public String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    /**
     * A null value removes the key.
     */
    public void putString(String key, String value) {
        if (value == null) {
            remove(key);
        } else {
            getSp().edit().putString(key, value).apply();
        }
    }

    public boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public boolean has(String key) {
        return getSp().contains(key);
    }

    public void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
