/*
 * Declares the backend's HTTP endpoints as Retrofit method signatures, and RetrofitFactory builds
 * the one shared implementation. Each call returns a cold RxJava Observable, so the request runs
 * only when something subscribes. Gson parses most replies into the HttpResponse<T> envelope,
 * which BaseObserver unwraps by its code. setShare, getToken, getWeatherInfo and uploadVideo
 * return bare types instead, so BaseObserver cannot observe them. Every path is relative and none
 * begins with a slash, so each one resolves under the base URL's path rather than the host root.
 */
package com.torlaza.cn.http;

import com.torlaza.cn.model.AppStyle;
import com.torlaza.cn.model.CommentData;
import com.torlaza.cn.model.NewsDetail;
import com.torlaza.cn.model.NoneResponse;
import com.torlaza.cn.model.ScreenAdList;
import com.torlaza.cn.model.ShareSetBean;
import com.torlaza.cn.model.WeatherResponse;
import com.torlaza.cn.model.convenience.ConvenienceData;
import com.torlaza.cn.model.convenience.MoreServiceBean;
import com.torlaza.cn.model.me.AboutUs;
import com.torlaza.cn.model.me.HeaderImage;
import com.torlaza.cn.model.me.Icon;
import com.torlaza.cn.model.me.UserInfo;
import com.torlaza.cn.model.me.notice.SystemMessageData;
import com.torlaza.cn.model.me.notice.SystemMessageItem;
import com.torlaza.cn.model.mian.HotSpotData;
import com.torlaza.cn.model.mian.VersonBean;
import com.torlaza.cn.model.release.ImageUrl;
import com.torlaza.cn.model.release.UploadVideo;
import com.torlaza.cn.model.search.HotSearchData;
import com.torlaza.cn.model.search.NewsSearchData;
import com.torlaza.cn.model.service.MoreServiceData;
import com.torlaza.cn.model.tab.Category;
import com.torlaza.cn.model.tab.CategoryData;
import com.torlaza.cn.model.tab.MainTabManager;
import com.torlaza.cn.model.tab.SecondCategory;
import com.torlaza.cn.model.topic.TopicData;
import com.torlaza.cn.model.video.VideoListData;

import io.reactivex.Observable;

import java.util.List;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface ApiService {

    @POST("post/comment")
    Observable<HttpResponse<CommentData>> postCommentLogin(@Query("to_uid") String to_uid, @Query("post_id") String post_id,
                                                           @Query("comment_id") String comment_id, @Query("content") String content,
                                                           @Query("uuid") String uuid, @Query("object_type") String object_type,
                                                           @Header("Authorization") String Authorization);
    /**
     * Same endpoint as postCommentLogin, but the request has no to_uid and no Authorization
     * header, only the uuid beside the comment fields.
     */
    @POST("post/comment")
    Observable<HttpResponse<CommentData>> postCommentNoLogin(@Query("post_id") String post_id,
                                                             @Query("comment_id") String comment_id, @Query("content") String content,
                                                             @Query("uuid") String uuid, @Query("object_type") String object_type);

    /**
     * This call and getBianMinNewsDetail both parse into NewsDetail with the same id and uuid
     * parameters. They differ only in path.
     */
    @GET("getDetails")
    Observable<HttpResponse<NewsDetail>> getNewsDetail(@Query("id") String id,
                                                     @Query("uuid") String uuid);

    @GET("convenience")
    Observable<HttpResponse<NewsDetail>> getBianMinNewsDetail(@Query("id") String id,
                                                       @Query("uuid") String uuid);

    /**
     * All values travel as query parameters, with the fixed Content-Type header sent alongside.
     * With Object as the result type, Gson turns the result JSON into maps, lists, strings, Double
     * numbers or booleans.
     */
    @POST("add/channel")
    @Headers("Content-Type:application/x-www-form-urlencoded")
    Observable<HttpResponse<Object>> addChannel(@Query("categoryid") String categoryid,
                                                               @Query("userid") String userid,
                                                               @Query("IMEI") String IMEI,
                                                               @Header("Authorization") String Authorization);


    /**
     * Replies are paged. page and pageSize are strings, so the caller formats the numbers itself,
     * and Retrofit leaves a null query value out of the URL.
     */
    @GET("reply")
    Observable<HttpResponse<List<CommentData>>> getCommentDetail(@Query("id") String id,
                                                     @Query("page") String page,
                                                                 @Query("pageSize") String pageSize,
                                                                 @Query("uuid") String uuid
                                                                    );

    /**
     * object_type is sent alongside id, as in the two comment posts above, and paging works as in
     * getCommentDetail.
     */
    @GET("comment")
    Observable<HttpResponse<List<CommentData>>> getCommentList(@Query("id") String id,
                                                               @Query("page") String page,
                                                               @Query("pageSize") String pageSize,
                                                               @Query("uuid") String uuid,
                                                               @Query("object_type") String object_type);

    @POST("feedback")
    Observable<HttpResponse<NoneResponse>> feedback(@Header("Authorization") String Authorization,
                                                    @Body RequestBody body);

    /**
     * Returns ShareSetBean directly, not inside HttpResponse, so no envelope code check applies to
     * it.
     */
    @POST("share")
    Observable<ShareSetBean> setShare(@Query("object_type") String object_type,
                                                       @Query("id") String id);

    /**
     * action is passed through exactly as given, and this interface places no limit on its values.
     */
    @POST("thumbsUp")
    Observable<HttpResponse<NoneResponse>> thumbUp(@Header("Authorization") String Authorization,
                                                   @Query("action") String action,
                                                   @Query("thumbs_up_id") String thumbs_up_id,
                                                   @Query("uuid") String uuid);

    @GET("getSetting")
    Observable<HttpResponse<AboutUs>> getAboutUs();

    /**
     * This overload POSTs user/channel with userid and IMEI and yields CategoryData. The next one
     * GETs getChannel by type and yields a list. Java picks between them by argument count: three
     * strings here, two there.
     */
    @POST("user/channel")
    Observable<HttpResponse<CategoryData>> getChannel(@Query("userid") String userid,
                                                 @Query("IMEI") String IMEI,
                                                 @Header("Authorization") String Authorization);

    @GET("getChannel")
    Observable<HttpResponse<List<Category>>> getChannel(@Header("Authorization") String Authorization,
                                                        @Query("type") String type);

    @POST("getSecondCategory")
    Observable<HttpResponse<SecondCategory>> getSecondCategory(@Query("id") String id,
                                                                 @Query("userid") String userid,
                                                                 @Query("IMEI") String IMEI);

    /**
     * The page is an int here, unlike most paged calls. Retrofit sends its decimal text, so page 2
     * goes out as page=2.
     */
    @POST("newList")
    Observable<HttpResponse<HotSpotData>> getHotSpotInfo(@Query("page") int page,
                                                                 @Query("categoryid") String categoryid,
                                                                 @Query("key_categoryid") String key_categoryid,
                                                                 @Query("userid") String userid,
                                                                 @Query("IMEI") String IMEI,
                                                                 @Header("Authorization") String Authorization);


    @FormUrlEncoded
    @POST("dissertation")
    Observable<HttpResponse<TopicData>> getTopicData(@Field("page") String page,
                                                                 @Field("categoryid") String categoryid,
                                                                 @Field("userid") String userid,
                                                                 @Field("IMEI") String IMEI);

    /**
     * category_id and onecategoryid are separate form fields. Retrofit omits either one if it is
     * null.
     */
    @FormUrlEncoded
    @POST("videoList")
    Observable<HttpResponse<VideoListData>> getVideoList(@Field("page") String page,
                                                         @Field("category_id") String category_id,
                                                         @Field("onecategoryid") String onecategoryid);



    @FormUrlEncoded
    @POST("verify/code")
    Observable<HttpResponse<NoneResponse>> checkCode(@Field("mobile") String mobile,
                                                    @Field("code") String code);
    /**
     * password and password_confirmation go out as two separate fields, and nothing here compares
     * them.
     */
    @FormUrlEncoded
    @POST("auth/register")
    Observable<HttpResponse<NoneResponse>> register(@Field("mobile") String mobile,
                                                    @Field("password") String password,
                                                    @Field("password_confirmation") String password_confirmation);

    /**
     * reset needs the Authorization header and the old password. forgetPassword below takes only
     * the mobile number and the new password twice.
     */
    @FormUrlEncoded
    @POST("reset")
    Observable<HttpResponse<NoneResponse>> reset(@Header("Authorization") String Authorization,
                                                 @Field("old_password") String old_password,
                                                 @Field("password") String password,
                                                 @Field("password_confirmation") String password_confirmation);

    /**
     * The envelope's result is parsed straight into the nested VersonBean.DataBean type.
     */
    @GET("sys/appupdate")
    Observable<HttpResponse<VersonBean.DataBean>> getversion(@Query("version") String version);


    /**
     * The form fields follow the OAuth password-grant shape. The reply is a plain Object with no
     * envelope, so the caller reads the parsed map itself.
     */
    @FormUrlEncoded
    @POST("getToken")
    Observable<Object> getToken(@Field("username") String username,
                                                        @Field("grant_type") String grantType,
                                                        @Field("client_id") String client_id,
                                                        @Field("client_secret") String client_secret,
                                                        @Field("password") String password);

    @GET("user/index")
    Observable<HttpResponse<UserInfo>> getUserInfo(@Header("Authorization") String Authorization);



    @Multipart
    @POST("change/avatar")
    Observable<HttpResponse<HeaderImage>> updateUserAvatar(@Header("Authorization") String Authorization,
                                                          @Part MultipartBody.Part image);

    /**
     * updateUserName and updateUserGender post to the same user/update path. Each sends only its
     * own field, so changing one does not resend the other.
     */
    @FormUrlEncoded
    @POST("user/update")
    Observable<HttpResponse<NoneResponse>> updateUserName(@Header("Authorization") String Authorization,
                                                          @Field("name") String name);


    @FormUrlEncoded
    @POST("user/update")
    Observable<HttpResponse<NoneResponse>> updateUserGender(@Header("Authorization") String Authorization,
                                                          @Field("gender") String gender);


    @GET("getNoticeDetail")
    Observable<HttpResponse<SystemMessageItem>> getSystemNoticeDetail(@Header("Authorization") String Authorization,
                                                          @Query("id") String id);

    @GET("getSystemNotice")
    Observable<HttpResponse<SystemMessageData>> getSystemNotice(@Header("Authorization") String Authorization);

    /**
     * getMoerService2 requests the same getService path. Gson maps that payload into
     * MoreServiceData here and into a list of MoreServiceBean.DataBean there.
     */
    @GET("getService")
    Observable<HttpResponse<MoreServiceData>> getMoerService();

    @GET
    Observable<WeatherResponse> getWeatherInfo(@Url String url);

    /**
     * releaseVideo and uploadVideo post to the same file/upload path. This one expects the
     * HttpResponse envelope, while uploadVideo parses the raw reply into UploadVideo.
     */
    @POST("file/upload")
    Observable<HttpResponse<NoneResponse>> releaseVideo(@Header("Authorization") String Authorization,
                                                        @Body RequestBody uploadVideo);

    @GET("getService")
    Observable<HttpResponse<List<MoreServiceBean.DataBean>>> getMoerService2();

    @GET("convenienceList")
    Observable<HttpResponse<ConvenienceData>> getConvenienceList();

    @GET("getAppStyle")
    Observable<HttpResponse<AppStyle>> getAppStyle();

    /**
     * checkIsRegister and checkMobile each post only the mobile number. Because the result is
     * NoneResponse, the outcome shows only in the envelope code that BaseObserver checks.
     */
    @FormUrlEncoded
    @POST("mobile/isregister")
    Observable<HttpResponse<NoneResponse>> checkIsRegister(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("check/mobile")
    Observable<HttpResponse<NoneResponse>> checkMobile(@Field("mobile") String mobile);

    @FormUrlEncoded
    @POST("forget")
    Observable<HttpResponse<NoneResponse>> forgetPassword(@Field("mobile") String mobile,
                                                     @Field("password") String password,
                                                     @Field("password_confirmation") String password_confirmation);

    @GET("sysIcon")
    Observable<HttpResponse<List<Icon>>> getMyIcon();

    /**
     * Search paging uses an int page, as getHotSpotInfo does, but sends it as a form field.
     */
    @FormUrlEncoded
    @POST("searchList")
    Observable<HttpResponse<NewsSearchData>> getTopicSearchList(@Field("keyword") String keyword,
                                                                @Field("page") int page);

    @GET("hotSearch")
    Observable<HttpResponse<HotSearchData>> getHotSearch();

    @POST("apply/auth")
    Observable<HttpResponse<NoneResponse>> authApply(@Header("Authorization") String Authorization,
                                                    @Body RequestBody authModel);

    @FormUrlEncoded
    @POST("sms")
    Observable<HttpResponse<NoneResponse>> sendCode(@Field("mobile") String mobile);

    /**
     * The user is identified by openid together with a type value, and name and image are sent
     * with them.
     */
    @FormUrlEncoded
    @POST("thrid/login")
    Observable<HttpResponse<NoneResponse>> thridLogin(@Field("openid") String openid,
                                                      @Field("name") String name,
                                                      @Field("image") String image,
                                                      @Field("type") String type);

    @GET("getCategory")
    Observable<HttpResponse<List<MainTabManager.BaseTab>>> getCategory();

    /**
     * Every article field, including the full body text and the thumbnail, goes in the query
     * string, so the whole article is URL-encoded into the request line.
     */
    @POST("uploadArticle")
    Observable<HttpResponse<NoneResponse>> releaseArticle(@Header("Authorization") String Authorization,
                                                          @Query("title") String title,
                                                          @Query("type") String type,
                                                          @Query("body") String body,
                                                          @Query("category_id") String category_id,
                                                          @Query("thumbnail") String thumbnail,
                                                          @Query("isTopic") String isTopic);

    /**
     * The body passes through as in feedback, and the envelope's result parses into ImageUrl.
     */
    @POST("image/upload")
    Observable<HttpResponse<ImageUrl>> uploadImages(@Header("Authorization") String Authorization,
                                                    @Body RequestBody uploadImages);

    @POST("file/upload")
    Observable<UploadVideo> uploadVideo(@Header("Authorization") String Authorization,
                                        @Body RequestBody uploadVideo);

    /**
     * No Authorization header is sent; only the comment id and uuid go in the query.
     */
    @POST("delete/comment")
    Observable<HttpResponse<NoneResponse>> deleteComment(@Query("id") String id,
                                                               @Query("uuid") String uuid);

    @GET("getScreen")
    Observable<HttpResponse<ScreenAdList>> getScreenAd();
}
