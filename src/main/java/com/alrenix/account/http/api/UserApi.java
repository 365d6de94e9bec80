/*
 * Retrofit definition of the account endpoints: captcha and SMS codes, registration, login and
 * logout, password changes and resets, third-party account binding, and profile reads and updates.
 * Every call returns an RxJava observable, and whether a reply is unwrapped from the RESPONSECODE
 * envelope depends on which RetrofitFactory builder creates the proxy. Calls typed as the core
 * http ApiResponse get its shared INSTANCE without the body being read, under either converter in
 * RetrofitFactory. Several operations come in plain and encrypt-path pairs with identical fields.
 * Form-encoded calls send @Field values, while the clientInterface.do and auth/simple calls take a
 * prebuilt RequestBody, which RetrofitFactory.ParamsBuilder can produce.
 */
package com.alrenix.account.http.api;

import com.alrenix.account.http.model.CaptchaRequestModel;
import com.alrenix.account.http.model.ExistenceModel;
import com.alrenix.account.http.model.GeetestValidateModel;
import com.alrenix.account.http.model.LoginModel;
import com.alrenix.account.http.model.PasswordStatusModel;
import com.alrenix.account.http.model.PasswordValidityNotice;
import com.alrenix.account.http.model.ThirdPartyBindModel;
import com.alrenix.account.http.model.UserAvatarModel;
import com.alrenix.account.http.model.UserInfoModel;
import com.obveren.core.http.ApiResponse;

import io.reactivex.Observable;

import java.util.Map;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * 用户信息接口
 */
public interface UserApi {
    /**
     * 请求注册短信验证码，并且发送
     *
     * @param captchaUUID: 服务端返回的ID
     * @param captcha      用户输入的图验证码
     * @param phone        手机号
     */
    @POST("sms/register/{phone}")
    @FormUrlEncoded
    Observable<ApiResponse> reqGetRegisterSmsCode(@Field("captchaId") String captchaUUID,
                                         @Field("captcha") String captcha, @Path("phone") String phone);

    /**
     * 请求重置密码短信验证码，并且发送
     *
     * @param captcha      用户输入的图验证码
     * @param slipFlag     用户是否通过极验滑动验证码
     */
    @POST("sms/resetPassword/{phone}")
    @FormUrlEncoded
    Observable<ApiResponse> reqGettResetPwdSmsCode(@Field("slipFlag") String slipFlag,
                                          @Field("captcha") String captcha, @Path("phone") String phone);


    /**
     * Geetest 请求重置密码短信验证码，并且发送
     *
     * @param slipFlag       用户是否通过极验滑动验证码
     * @param captchaUUID    极验 challenge
     * @param captcha        极验 validate
     * @param seccLengthTeSc 极验 seccode
     * @param phone          手机号
     */
    @POST("sms/resetPassword/{phone}")
    @FormUrlEncoded
    Observable<ApiResponse> reqGeeResetPwdSmsCode(@Field("slipFlag") boolean slipFlag, @Field("challenge") String captchaUUID,
                                         @Field("validate") String captcha,
                                         @Field("seccode") String seccLengthTeSc, @Field("gtServerStatus") int status,
                                         @Path("phone") String phone);

    /**
     * Geetest 请求注册短信验证码，并且发送
     */
    @POST("validate/login/{phone}")
    Observable<com.obveren.core.http.ApiResponse> reqGeeRegisterSmsCode(@Body RequestBody captchaParam, @Path("phone") String phone);


    /**
     * 请求注册短信验证码，并且发送
     *
     * @param phone        手机号
     * @param captchaParam 校验参数
     */
    @POST("validate/login/{phone}")
    Observable<com.obveren.core.http.ApiResponse> reqGetRegisterSmsCodeNew(@Body RequestBody captchaParam, @Path("phone") String phone);

    /**
     * 注册
     */
    @POST("user/register")
    @FormUrlEncoded
    Observable<ApiResponse> reqPostRegistInfo(@Field("phone") String phone,
                                     @Field("password") String password, @Field("smsCode") String smsCode, @Field("inviteCode") String inviteCode
            , @Field("invitePlatform") String invitePlatform, @Field("userSource") String userSource);

    /**
     * 加密方式注册
     */
    @POST("user/encrypt/register")
    @FormUrlEncoded
    Observable<ApiResponse> reqPostRegistInfoWithEncrypt(@Field("phone") String phone,
                                                @Field("password") String password, @Field("smsCode") String smsCode, @Field("inviteCode") String inviteCode
            , @Field("invitePlatform") String invitePlatform, @Field("userSource") String userSource);

    /**
     * 获取微信绑定状态
     */
    @GET("user/oauth/bind/weixin_app")
    Observable<Map> reqGetBindWeChatStatus(@Query("code") String code, @Query("state") String state);

    /**
     * 获取微信登录状态
     */
    @GET("user/oauth/weixin_app")
    Observable<Map> reqGetloginWithWeChatStatus(@Query("code") String code, @Query("state") String state);

    /**
     * 请求修改登录密码
     */
    @PUT("user/password/login_password")
    @FormUrlEncoded
    Observable<ApiResponse> reqModifyLoginPw(@Field("password") String password, @Field("newPassword") String newPassword);

    /**
     * 加密方式修改登录密码
     */
    @PUT("user/encrypt/password")
    @FormUrlEncoded
    Observable<ApiResponse> reqModifyLoginPwWithEncrypt(@Field("password") String password, @Field("newPassword") String newPassword);

    /**
     * 设置支付密码
     */
    @POST("clientInterface.do")
    Observable<String> reqSetPayPwByMsg(@Body RequestBody paramJson);

    /**
     * 修改支付密码
     */
    @POST("clientInterface.do")
    Observable<String> reqModifyPayPw(@Body RequestBody paramJson);

    /**
     * 获取QQ绑定状态
     *
     * @param token     QQ回调的accessToken
     * @param expiresIn QQ回调的expiresIn
     */
    @GET("user/oauth/bind/qq_app")
    Observable<Map> reqGetBindQQStatus(@Query("access_token") String token, @Query("expires_in") String expiresIn);

    /**
     * 获取QQ登录状态
     *
     * @param token     QQ回调的accessToken
     * @param expiresIn QQ回调的expiresIn
     */
    @GET("user/oauth/qq_app")
    Observable<Map> reqGetloginWithQQStatus(@Query("access_token") String token, @Query("expires_in") String expiresIn);

    /**
     * 获取图形验证码ID
     */
    @GET("captcha/sms")
    Observable<CaptchaRequestModel> reqGetCaptchaUUID();

    /**
     * 获取极验服务状态
     */
    @GET("captcha/slip")
    Observable<GeetestValidateModel> reqGeeServerStatus();

    /**
     * 获取已经绑定的第三方账号
     */
    @GET("user/oauth")
    Observable<ThirdPartyBindModel> reqGetThirdPfList();

    /**
     * 删除绑定的第三方账号
     */
    @DELETE("user/oauth/bind/{oauth_platform}")
    Observable<ApiResponse> reqDelThirdPfAccount(@Path("oauth_platform") String thirdPfType);

    /**
     * 获取第三方用户资料
     *
     * @param accessParam 第三方授权参数
     */
    @GET("user/oauth/third/profile")
    Observable<UserAvatarModel> reqGetThirdProfileInfo(@Query("_tx_third") String accessParam);


    /**
     * 第三方绑定最后一步
     */
    @POST("user/oauth")
    @FormUrlEncoded
    Observable<ApiResponse> reqPostBindFinalStep(@Field("_tx_third") String _tx_third);

    /**
     * 验证短信验证码
     */
    @POST("clientInterface.do")
    Observable<String> reqverifySmsCode(@Body RequestBody paramJson);

    /**
     * 重置登录密码
     *
     * @param newPwd  新密码
     * @param phone   手机号
     * @param smsCode 验证码
     * @param type    短信验证类型
     */
    @PUT("user/reset/password/login_password")
    @FormUrlEncoded
    Observable<ApiResponse> reqResetLoginPw(@Field("phone") String phone, @Field("newPassword") String newPwd,
                                   @Field("smsCode") String smsCode, @Field("type") String type);

    /**
     * 加密方式重置登录密码
     */
    @PUT("user/encrypt/reset/password/login_password")
    @FormUrlEncoded
    Observable<ApiResponse> reqResetLoginPwWithEncrypt(@Field("phone") String phone, @Field("newPassword") String newPwd,
                                              @Field("smsCode") String smsCode, @Field("type") String type);

    /**
     * 通过短信找回支付密码
     */
    @POST("clientInterface.do")
    Observable<String> reqFindPayPwByMsg(@Body RequestBody paramJson);

    /**
     * 获取验证码--找回支付密码
     */
    @POST("clientInterface.do")
    Observable<String> reqGetSmsForFindPayPw(@Body RequestBody paramJson);

    /**
     * 检测手机号是否被注册
     *
     * @param phone 手机号
     */
    @GET("user/phone/exist/{phone}")
    Observable<ExistenceModel> reqCheckPhoneExist(@Path("phone") String phone);

    /**
     * 登出
     */
    @POST("user/logout")
    @FormUrlEncoded
    Observable<ApiResponse> logout(@Field("lgout") String logout, @Header("token") String token);

    /**
     * 登录
     *
     * @param phone      : 手机号
     * @param password   : 密码
     * @param rememberMe : 记住登录
     */
    @POST("user/login")
    @FormUrlEncoded
    Observable<LoginModel> reqPostLogin(@Field("phone") String phone,
                               @Field("password") String password, @Field("rememberMe") boolean rememberMe);

    /**
     * 加密方式登录
     */
    @POST("user/encrypt/login")
    @FormUrlEncoded
    Observable<LoginModel> reqPostLoginWithEncrypt(@Field("phone") String phone,
                                          @Field("password") String password, @Field("rememberMe") boolean rememberMe);

    /**
     * 登录或注册基本信息
     */
    @POST("auth/simple")
    Observable<LoginModel> reqPostFastLoginOrRegistInfo(@Body RequestBody paramJsonBody);

    /**
     * 获取个人信息
     */
    @GET("user/profile")
    Observable<UserInfoModel> reqGetUserProfile();

    /**
     * 修改个人信息
     */
    @PUT("user/profile")
    Observable<ApiResponse> updateUserProfile(@Body RequestBody jsonBody);

    /**
     * The phone number fills a path segment, so Retrofit percent-encodes it as part of the URL.
     * The reply is read as PasswordValidityNotice; under the envelope converter a non-success code
     * reaches the subscriber as a LogicException through the observable's error path.
     */
    @GET("user/password/validity/{phone}")
    Observable<PasswordValidityNotice> reqGetPwValidityNotice(@Path("phone") String phone);

    /**
     * Reads the password status for a phone into PasswordStatusModel. As with every call here,
     * nothing is sent until the returned Observable is subscribed, and each subscription sends a
     * new request.
     */
    @GET("user/password/status/{phone}")
    Observable<PasswordStatusModel> reqHasSettingPwd(@Path("phone") String phone);


}
