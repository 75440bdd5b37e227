/*
 * Builds the app's HTTP stack: OkHttp clients with TLS settings from TlsUtils, and Retrofit
 * services that turn ApiService calls into requests. createService adds interceptors that set a
 * User-Agent and attach the stored token. On a 401 reply they log in again with the saved
 * credentials and repeat the request once. apiService() caches the service bound to baseUrl, and
 * the token interceptor calls it for that login. Paths in excludePaths are sent without a token.
 */
package com.tellevan.uitls;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.WebSettings;

import com.tellevan.securitylight.MyApplication;
import com.tellevan.securitylight.activity.LoginActivity;
import com.tellevan.securitylight.util.AppManager;
import com.tellevan.securitylight.util.MD5Util;
import com.tellevan.vo.Auth;
import com.tellevan.vo.ResultData;
import com.tellevan.vo.Token;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.tls.OkHostnameVerifier;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class HttpUtils {

    /**
     * These are regular expressions that a request path must match in full to skip the token.
     * createService hands this same list object to each AuthInterceptor, so an entry added later
     * also applies to services already built.
     */
    public final static List<String> excludePaths = new ArrayList<>();
    private static ApiService apiService;
    private static OkHttpClient okHttpClient;
   /**
    * Both URLs are read from system properties when set and fall back to these literals otherwise.
    */
   private static  String baseUrl = System.getProperty("securitylight.baseUrl", " https://api.example:4000/v1.0/");
    //最新固件信息 (StellarcamDate), 默认在 baseUrl 下
    public static String firmwareInfoUrl = System.getProperty("securitylight.firmwareInfoUrl", "stellarcam");

    static {
        //不需要token的接口
        excludePaths.add("/[^/]+/auth/login");
        excludePaths.add("/[^/]+/auth/send_verify_code");
        excludePaths.add("/[^/]+/auth/registration");
    }
    /**
     * 获取okhttpclient
     * @return
     */
    public static OkHttpClient getOkHttpClient() {

        // Built on the first call and reused after that. Unlike the clients from createService, it
        // sets no timeouts and adds no User-Agent, retry or token interceptors.
        if (okHttpClient == null) {
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (L.isDebuggable()) {
                HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
                interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
                //okHttpClient中添加了日志拦截器（HttpLoggingInterceptor），可以使用HTTPLoggingInterceptor打印http请求的相关日志
                builder.addInterceptor(interceptor);
            }
            builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
            TlsUtils.SSLParams sslParams= TlsUtils.getDefualtSslSocketFactory();
            builder.sslSocketFactory(sslParams.sSLSocketFactory,sslParams.trustManager);
            okHttpClient = builder.build();
        }
        return okHttpClient;
    }

    /**
     * 创建一个接口里面方式的实例
     * @return
     */
    public static ApiService apiService() {
        if (apiService == null) {
            apiService = HttpUtils.createService(ApiService.class, baseUrl);
        }
        return apiService;
    }
    /**
     * Each call builds a new OkHttpClient and Retrofit instance, so apiService() caches its
     * result.
     */
    public static <T> T createService(Class<T> c, String baseUrl) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();
        // Reads time out after 6 s, writes after 10 s and connects after 5 s, and a timeout
        // reaches the caller as an IOException.
        builder.readTimeout(6, TimeUnit.SECONDS);
        builder.writeTimeout(10, TimeUnit.SECONDS);
        builder.connectTimeout(5, TimeUnit.SECONDS);
        if (L.isDebuggable()) {
            HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor();
            interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
            //okHttpClient中添加了日志拦截器（HttpLoggingInterceptor），可以使用HTTPLoggingInterceptor打印http请求的相关日志
            builder.addInterceptor(interceptor);
        }
        // Application interceptors run in the order they are added. The logger therefore sees each
        // request before the User-Agent and Authorization headers are set, and the token
        // interceptor sits between two RetryInterceptor instances.
        builder.addInterceptor(new UserAgentInterceptor());
        builder.addInterceptor(new RetryInterceptor());
        builder.hostnameVerifier(OkHostnameVerifier.INSTANCE);
        TlsUtils.SSLParams sslParams= TlsUtils.getDefualtSslSocketFactory();
        builder.sslSocketFactory(sslParams.sSLSocketFactory,sslParams.trustManager);

        AuthInterceptor  interceptor = new AuthInterceptor();
        interceptor.setExcludePaths(excludePaths);
        builder.addInterceptor(interceptor);
        builder.addInterceptor(new RetryInterceptor());
        OkHttpClient okHttpClient = builder.build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJava2CallAdapterFactory.createAsync())
                .build();
        return retrofit.create(c);
    }

    static class UserAgentInterceptor implements Interceptor {
        @Override
        public Response intercept(Chain chain) throws IOException {
            Request originalRequest = chain.request();
            // An explicit User-Agent from the caller is kept. Otherwise one is added, such as
            // "securitylight/1.0 (Dalvik/2.1.0; Linux; U; Android 9; M1 Build/X1)".
            final String originUA = originalRequest.header("User-Agent");


            if (originUA != null) {
                // no need to override ua
                return chain.proceed(originalRequest);
            } else {
                return chain.proceed(originalRequest.newBuilder()
                        .header("User-Agent", String.format("securitylight/1.0 %s", getDefaultUserAgent()))
                        .build());
            }
        }
    }
    /**
     * On API 17 and later this returns the WebView default User-Agent, otherwise the hand-built
     * one. The interceptor above calls getDefaultUserAgent directly, not this method.
     */
    public String getUserAgent() {
        String userAgent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            userAgent = WebSettings.getDefaultUserAgent(MyApplication.getInstance());
        } else {
            userAgent = getDefaultUserAgent();
        }

        return userAgent;
    }
    public static String getDefaultUserAgent() {
        StringBuilder result = new StringBuilder(64);
        result.append("(");
        result.append("Dalvik/").append(System.getProperty("java.vm.version")); // dalvik/system version
        result.append("; Linux; U; Android ").append(Build.VERSION.RELEASE.length() > 0 ? Build.VERSION.RELEASE : "1.0");

        // The device model is added only for release builds, whose codename is REL. An empty model
        // or build ID is left out together with its separator.
        if ("REL".equals(Build.VERSION.CODENAME)) {
            final String mode = Build.MODEL;
            if (mode.length() > 0) {
                result.append("; ").append(mode);
            }
        }
        final String id = Build.ID;
        if (id.length() > 0) {
            result.append(" Build/").append(id);
        }
        result.append(")");
        return result.toString();
    }

    static class RetryInterceptor implements Interceptor {


        public RetryInterceptor() {
        }

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            // Logs a fixed count, sends the request once and rethrows any IOException unchanged,
            // whether or not the network is available.
            L.d("retry times:" + 3);
            try {
                return chain.proceed(request);
            } catch (IOException e) {
                if (!NetUtils.isNetworkAvailable(MyApplication.getContext()) &&
                        e instanceof SocketTimeoutException)
                    throw e;
                throw e;
            }
        }
    }
    static class AuthInterceptor implements Interceptor {

        public List<String> getExcludePaths() {
            return excludePaths;
        }

        public void setExcludePaths(List<String> excludePaths) {
            this.excludePaths = excludePaths;
        }

        public List<String> excludePaths = new ArrayList<String>();

        @Override
        public Response intercept(Chain chain) throws IOException {
            Request request = chain.request();
            HttpUrl url = request.url();
            // Only the URL path is tested, without host or query, for example /v1/auth/login.
            String path = url.url().getPath();
            TokenUtil tokenUtil = TokenUtil.getInstance();
            String token = tokenUtil.getToken();

            boolean exclude = excludeMatchs(path);
            L.d("path:"+path+" exclude:"+exclude+" hasToken:"+!TextUtils.isEmpty(token));

            if (exclude || TextUtils.isEmpty(token)) {
                //在去头部加token情况下不需要改变其原请求
                return chain.proceed(request);
            }

            Response response = getResponse(chain, request, token);

            // A 401 is taken to mean an expired token. The first response is closed before any new
            // request so that its connection is released.
            if(response.code()==401){//token  expired;// 根据和服务端的约定判断token过期
                response.close();
                // Logs in again synchronously, using the stored username as email and the MD5 of
                // the stored password. Only an HTTP success with body code 0 counts. The original
                // request is then repeated once with the new token, and that response is returned
                // as it is, even if it is another 401.
                if (tokenUtil.isLogined()){
                    //自动登陆
                    Auth auth = new Auth();
                    auth.setEmail(tokenUtil.getUsername());
                    auth.setPassword(MD5Util.EncoderByMd5(tokenUtil.getPassword()));
                    retrofit2.Response<ResultData<Token>> res =  apiService().post(auth).execute();
                    if (res.isSuccessful() && res.body().getCode() == 0) {
                        String newToken = res.body().getRet().getToken();
                        tokenUtil.setToken(newToken);
                        //重新请求
                        return getResponse(chain, request, newToken);
                    }else {//登录失败
                        // A failed login clears the logged-in flag, so the next 401 goes straight
                        // to the login screen.
                        tokenUtil.setLogined(false);
                    }
                }

                // Reached when the user is not logged in or the new login failed. The login screen
                // is shown, and the call fails with an IOException instead of returning the 401.
                AppManager.getAppManager().jumpToLoginActivity(LoginActivity.class);
                throw new IOException("token invalid");
            }
            return response;


        }

        /**
         * header() replaces any Authorization value already on the request. The token is sent as
         * stored, with no scheme prefix.
         */
        private Response getResponse(Chain chain, Request request, String token) throws IOException {
            Request newRequest = request.newBuilder()
                    .header("Authorization", token)
                    .build();
            //修改了请求
            return chain.proceed(newRequest);
        }

        /**
         * String.matches needs the whole path to match, so /v1/auth/login matches
         * /[^/]+/auth/login but /v1/auth/login/x and /a/v1/auth/login do not. A null list excludes
         * nothing.
         */
        boolean excludeMatchs(String uri) {
            if (excludePaths != null) {
                for (String pattern : excludePaths) {
                    if (uri.matches(pattern))
                        return true;
                }
            }

            return false;
        }

    }

}
