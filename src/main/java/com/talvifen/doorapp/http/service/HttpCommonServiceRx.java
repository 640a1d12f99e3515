/*
 * Declares the server's calls for Retrofit as relative paths under the base URL. All but the
 * download are form-encoded POSTs, and each returns the raw body for HttpService to parse.
 */
package com.talvifen.doorapp.http.service;

import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.POST;
import retrofit2.http.Streaming;
import retrofit2.http.Tag;
import retrofit2.http.Url;

/**
 * The back-end server's calls; each answers JSON with status, message and data.
 */
public interface HttpCommonServiceRx {

    @FormUrlEncoded
    @POST("sms/code")
    Call<ResponseBody> getSecurityCode(@FieldMap Map<String, String> params);

    @FormUrlEncoded
    @POST("member/register")
    Call<ResponseBody> doRegister(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("member/login")
    Call<ResponseBody> doLogin(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("member/checkToken")
    Call<ResponseBody> checkToken(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("member/info")
    Call<ResponseBody> doCompleteUserInfo(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("member/resetPassword")
    Call<ResponseBody> doResetPassword(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("wechat/login")
    Call<ResponseBody> doLoginByWechat(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("wechat/bind")
    Call<ResponseBody> doBindWechat(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("advert/list")
    Call<ResponseBody> getAPPAdvertisement(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @FormUrlEncoded
    @POST("app/version")
    Call<ResponseBody> getAppVersion(@FieldMap Map<String, String> params, @HeaderMap Map<String, String> headers);

    @Streaming
    @GET
    Call<ResponseBody> downloadFile(@Url String url, @Tag Object tag);
}
