/*
 * Exposes typed getters and setters over one named preference store provided by BasePreferences.
 * The store holds the downloaded-file JSON used by FileUtils.DownLoadFile, feature hide flags, the
 * two token parts, assorted ids and a news search history kept as a JSON array. Callers reach it
 * through a lazily created singleton, and each getter supplies its own default for keys never
 * written.
 */
package com.torlaza.cn.utils;

import cn.common.baselib.BasePreferences;

import java.util.ArrayList;
import java.util.List;

/**
 * 全局配置
 */

public class GlobalInfoPreference extends BasePreferences {


    private static GlobalInfoPreference sInstance;

    private GlobalInfoPreference(){

    }

    /**
     * Creates the shared instance on the first call and reuses it afterwards.
     */
    public static GlobalInfoPreference getInstance(){
        if(sInstance ==null){
            sInstance =new GlobalInfoPreference();
        }
        return sInstance;
    }

    /**
     * Names the store that every key below is read from and written to.
     */
    @Override
    protected String getSpName() {
        return "app_prfs";
    }

    /**
     * Holds the JSON map of downloaded files. The null default lets
     * DownLoadFile.initDownLoadFileMap fall back to an empty map.
     */
    private final static String KEY_FILE_DOWNLOAD_LIST = "filedownloadlist";
    public String getFileDownLoadList(){
        return getString(KEY_FILE_DOWNLOAD_LIST,null);
    }
    public void setFileDownLoadList(String json){
        putString(KEY_FILE_DOWNLOAD_LIST,json);
    }

    //版本颜色风格
    private final static String  KEY_COLOR="color";
    public void setColor(String color) {  putString(KEY_COLOR, color);   }
    public String getColor() {  return getString(KEY_COLOR,""); }

    private final static String  KEY_READHIDDEN="readHidden";
    public void setReadHidden(String readHidden) {  putString(KEY_READHIDDEN, readHidden);   }
    /**
     * Any stored value other than exactly "0", including the empty default of a key never set,
     * reads as true. The publish, comment, good and share flags follow the same rule.
     */
    public boolean getIsReadHidden() {  return !getString(KEY_READHIDDEN,"").equals("0"); }

    private final static String  KEY_PUBLISHHIDDEN="publishHidden";
    public void setPublishHidden(String publishHidden) {  putString(KEY_PUBLISHHIDDEN, publishHidden);   }
    public boolean getIsPublishHidden() {  return !getString(KEY_PUBLISHHIDDEN,"").equals("0"); }

    private final static String  KEY_COMMENTHIDDEN="commentHidden";
    public void setCommentHidden(String commentHidden) {  putString(KEY_COMMENTHIDDEN, commentHidden);   }
    public boolean getIsCommentHidden() {  return !getString(KEY_COMMENTHIDDEN,"").equals("0"); }

    private final static String  KEY_GOODHIDDEN="goodHidden";
    public void setGoodHidden(String goodHidden) {  putString(KEY_GOODHIDDEN, goodHidden);   }
    public boolean getIsGoodHidden() {  return !getString(KEY_GOODHIDDEN,"").equals("0"); }

    //分享展示
    private final static String  KEY_SHAREHIDDEN="shareHidden";
    public void setShareHidden(String shareHidden) {  putString(KEY_SHAREHIDDEN, shareHidden);   }
    public boolean getIsShareHidden() {  return !getString(KEY_SHAREHIDDEN,"").equals("0"); }

    private final static String  KEY_HOTHEADER="hotHeader";
    public void setHotHeader(String hotHeader) {  putString(KEY_HOTHEADER, hotHeader);   }
    public String getHotHeader() {  return getString(KEY_HOTHEADER,""); }

    private final static String IS_TUI = "isTui";
    public void setIsTui(boolean isTui) {  putBoolean(IS_TUI, isTui);   }
    /**
     * Reads as true until a value has been stored.
     */
    public boolean getIsTui() {  return getBoolean(IS_TUI, true); }


    private final static String PHONE = "phone";
    public void setPhone(String phone) {  putString(PHONE, phone);   }
    public String getPhone() {  return getString(PHONE, ""); }

    private final static String BMNAME = "bmname";
    public void setBmname(String bmname) {  putString(BMNAME, bmname);   }
    public String getBmname() {  return getString(BMNAME, ""); }

    private final static String KEY_TOKEN = "token";
    public void setToken(String token) {  putString(KEY_TOKEN, token);   }
    public void setTokenType(String tokenType) {  putString("tokenType", tokenType);   }
    /**
     * Joins token type and token with one space, so "Bearer" and "abc" give "Bearer abc". When
     * neither is stored, the result is a single space.
     */
    public String getToken() {  return getString("tokenType","") + " " +getString(KEY_TOKEN, ""); }

    private final static String KEY_USERID = "userId";
    public void setUserId(String userid) {  putString(KEY_USERID, userid);   }
    public String getUserId() {  return getString(KEY_USERID, ""); }

    private final static String KEY_INDEXID = "indexId";
    public void setIndexId(String indexid) {  putString(KEY_INDEXID, indexid);   }
    public String getIndexId() {  return getString(KEY_INDEXID, ""); }

    private final static String KEY_VIDEOID = "videoId";
    public void setVideoId(String videoid) {  putString(KEY_VIDEOID, videoid);   }
    public String geVideoId() {  return getString(KEY_VIDEOID, ""); }

    private final static String KEY_KEYCATEGORYID = "keyCategoryId";
    public void setKeyCategoryId(String keyCategoryId) {  putString(KEY_KEYCATEGORYID, keyCategoryId);   }
    public String getKeyCategoryId() {  return getString(KEY_KEYCATEGORYID, ""); }

    private final static String KEY_NEWS_SEARCH_HISTORY = "newsSearchHistory";
    public List<String> getNewsSearchHistory() {
        // Parsing is left to GsonUtils. The null default for a missing key is why
        // setNewsSearchHistory(String) checks for a null list.
        return GsonUtils.parseJsonArray(getString(KEY_NEWS_SEARCH_HISTORY, null));
    }
    public void setNewsSearchHistory(List<String> list){
        putString(KEY_NEWS_SEARCH_HISTORY, GsonUtils.object2String(list));
    }
    public void setNewsSearchHistory(String key) {
        // Appends key only if it is not already present, so the history keeps first-seen order
        // without duplicates, then rewrites the whole list.
        List<String> history = GlobalInfoPreference.getInstance().getNewsSearchHistory();
        if (history == null){
            history = new ArrayList<>();
        }
        if (!history.contains(key)) {
            history.add(key);
        }
        putString(KEY_NEWS_SEARCH_HISTORY, GsonUtils.object2String(history));
    }
    public void clearNewsSearchHistory(){ putString(KEY_NEWS_SEARCH_HISTORY, null); }
}
