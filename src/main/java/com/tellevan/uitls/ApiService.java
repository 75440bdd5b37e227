/*
 * Retrofit interface describing the HTTP calls for account login and registration, verification
 * and reset codes, user info, password and email changes, device add, remove and list, and
 * feedback. Endpoint paths are relative to the base URL of the Retrofit instance that builds it,
 * except getStellarcam and postFeedBack, which take a full URL through @Url. Most calls return
 * RxJava types wrapping Retrofit's Result, so HTTP and network failures arrive as values to
 * inspect and not as stream errors, with the body wrapped in ResultData.
 */
package com.tellevan.uitls;

import com.tellevan.vo.AddDeviceVo;
import com.tellevan.vo.Auth;
import com.tellevan.vo.BindXmVo;
import com.tellevan.vo.ChangeEmailVo;
import com.tellevan.vo.ChangePassWordVo;
import com.tellevan.vo.DeviceListVo;
import com.tellevan.vo.FeedBackVo;
import com.tellevan.vo.RegistrationVo;
import com.tellevan.vo.ResetPassWord;
import com.tellevan.vo.ResultData;
import com.tellevan.vo.StellarcamDate;
import com.tellevan.vo.Token;
import com.tellevan.vo.UserInfoVo;

import io.reactivex.Observable;
import io.reactivex.Single;

import java.util.Map;

import retrofit2.Call;
import retrofit2.adapter.rxjava2.Result;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Headers;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.Url;

/**
 * post and login hit the same login endpoint; post returns a plain Call to run synchronously or by
 * enqueue, login an Observable. postFeedBack always sends a fixed PRIVATE-TOKEN header, and
 * getStellarcam returns the raw body with no Result or ResultData wrapper.
 */
public interface ApiService {
    //post请求
    @POST("auth/login")
    Call<ResultData<Token>> post(@Body Auth auth);

    //登录
    @POST("auth/login")
    Observable<Result<ResultData<Token>>> login(@Body Auth auth);

    //注册
    @POST("auth/registration")
    Observable<Result<ResultData>> registration(@Body RegistrationVo registrationVo);

    //发送验证码
    @PUT("auth/send_verify_code")
    Observable<Result<ResultData>> sendVerifyCode(@Body Map<String,String> map);

    //更改用户信息
    @PUT("auth/user_info")
    Observable<Result<ResultData>> changeUserInfo(@Body Map<String,String> map);

    //获取用户信息
    @GET("auth/user_info")
    Observable<Result<ResultData<UserInfoVo>>> getUserInfo();

    //添加设备
    @POST("device/{mac}")
    Observable<Result<ResultData>>addDevice2Tellevan(@Path("mac") String mac,@Body AddDeviceVo addDeviceVo);

    //删除设备
    @DELETE("device/{mac}")
    Observable<Result<ResultData>>deleteDevice2Tellevan(@Path("mac") String mac);

    //接收推广
    @PUT("auth/subscribe")
    Observable<Result<ResultData>>receivingPromotion(@Body Map<String,Boolean> map);

    //修改密码
    @PUT("auth/change_pwd")
    Observable<Result<ResultData>>changePassWord(@Body ChangePassWordVo changePassWordVo);

    //找回密码时发送重置密码邮件
    @PUT("auth/send_reset_code")
    Observable<Result<ResultData>>sendResetCode(@Body Map<String,String> map);

    //重置密码
    @PUT("auth/reset_pwd")
    Observable<Result<ResultData>>resetPassWord(@Body ResetPassWord resetPassWord);

    //修改邮箱地址
    @PUT("auth/change_email")
    Observable<Result<ResultData>>changeEmail(@Body ChangeEmailVo changeEmailVo);

    //绑定xm账号
    @PUT("auth/bind_xm")
    Observable<Result<ResultData>>bindXm(@Body BindXmVo bindXmVo);

    //获取Stellarcam数据
    @GET
    Observable<StellarcamDate> getStellarcam(@Url String url);

    //获取设备列表
    @GET("device")
    Single<Result<ResultData<DeviceListVo>>>getDeviceList();

    //提交问题反馈
    @Headers({"PRIVATE-TOKEN:YOUR_PRIVATE_TOKEN"})
    @POST
    Single<Object> postFeedBack(@Url String url , @Body FeedBackVo feedBackVo);

}
