/*
 * Wraps the account HTTP calls as static methods that chain asynchronous steps through
 * HttpCallBackListener callbacks. Register and login first measure the server clock offset, then
 * fetch the public key configuration, and only then post the account request. The code-sending and
 * password-reset calls skip the clock step. Each step passes its failure straight to the caller's
 * callback, so the caller gets one outcome and the later steps do not run. Successful register,
 * login and reset responses are DES-decrypted with a key taken from the password, parsed into a
 * UserAccount and saved as the login model before the caller is told.
 */
package com.solvero.clcwapp.account;

import android.os.SystemClock;

import com.solvero.appbase.util.http.ErrorCode;
import com.solvero.appbase.util.http.ErrorType;
import com.solvero.appbase.util.http.HttpCallBackListener;
import com.solvero.appbase.util.http.HttpClient;
import com.solvero.appbase.util.http.HttpResult;
import com.solvero.appbase.util.security.EncryptUtil;
import com.solvero.appbase.util.storage.SharedPreferences;
import com.solvero.clcwapp.app_common.ApiRequests;
import com.solvero.clcwapp.app_common.PublicKeyConfig;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.app_common.location2.LocationCallback;
import com.solvero.clcwapp.app_common.location2.LocationHelper;

import org.xutils.common.util.MD5;

public class AccountApi {
    /**
     * Runs three requests in sequence: clock sync, public key fetch, then registerAndLogin.
     * callback must be non-null, because both failure branches call it directly without a check.
     */
    public static void register(final String mobile, final String password, final String smsCode, final String inviteCode, final HttpCallBackListener callback){
        syncServerTime(new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                PublicKeyConfig.fetch(new HttpCallBackListener() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        registerAndLogin(mobile, password, smsCode, inviteCode, callback);
                    }

                    @Override
                    public void onFailure(ErrorType errorType, HttpResult result) {
                        callback.onFailure(errorType, result);
                    }
                });
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                callback.onFailure(errorType, result);
            }
        });
    }

    /**
     * Same chain as register, ending in loginWithPassword. On success the callback receives the
     * decrypted UserAccount as the result data.
     */
    public static void login(final String mobile, final String password, final HttpCallBackListener callback){
        syncServerTime(new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                PublicKeyConfig.fetch(new HttpCallBackListener() {
                    @Override
                    public void onSuccess(HttpResult result) {
                        loginWithPassword(mobile, password, callback);
                    }

                    @Override
                    public void onFailure(ErrorType errorType, HttpResult result) {
                        callback.onFailure(errorType, result);
                    }
                });
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                callback.onFailure(errorType, result);
            }
        });
    }

    /**
     * Fetches the public key configuration first, then posts the request built by
     * ApiRequests.changeMobile from the mobile, tag and type. The server's response goes to the
     * callback unchanged.
     */
    public static void sendValidateCode(final String mobile, final String tag, final int type, final HttpCallBackListener callback){
        PublicKeyConfig.fetch(new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                HttpClient.post(ApiRequests.changeMobile(mobile, tag, type), callback);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                callback.onFailure(errorType, result);
            }
        });
    }

    /**
     * Fetches the public key configuration, then hands off to loginWithCode, which posts the reset
     * request and, on success, saves the returned account as logged in.
     */
    public static void resetPassword(final String mobile, final String password, final String smsCode, final HttpCallBackListener callback){
        PublicKeyConfig.fetch(new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                loginWithCode(mobile, password, smsCode, callback);
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                callback.onFailure(errorType, result);
            }
        });
    }

    /**
     * 注销
     */
    public static void logout() {
        // A null listener is passed, so the result of this request is not observed and the method
        // returns without waiting for it.
        HttpClient.post(ApiRequests.logout(),null);
        UserAccount.hasLoginModel();
    }

    /**
     * Holds the most recently created helper so the location callbacks can stop it. It is
     * reassigned on each call that gets past the login check.
     */
    private static LocationHelper tokenRefreshTask;
    public static void startTokenRefresh(){
        if(UserAccount.loadLoginModel() == null){
            // 未登录时不执行
            return;
        }

        // Asks for one location fix. On success it posts the city code from the fix. On either
        // outcome it stops whatever helper the static field holds at that moment, so the helper
        // runs for a single result.
        tokenRefreshTask = new LocationHelper(new LocationCallback() {
            @Override
            public void onLocated(LocationData result) {
                HttpClient.post(ApiRequests.setUserAccountCity(result.getCityCode()), null);
                if(tokenRefreshTask != null) {
                    tokenRefreshTask.stop();
                }
            }

            @Override
            public void onError(String errorMsg) {
                if(tokenRefreshTask != null) {
                    tokenRefreshTask.stop();
                }
            }
        });
        tokenRefreshTask.start();
    }

    private static void loginWithPassword(final String mobile, final String password, final HttpCallBackListener callback){
        // MD5 string of the plain password. Its first 8 characters become the DES key for the
        // response, so decryption depends on the same password the user typed.
        final String key = MD5.md5(password);
        HttpClient.post(ApiRequests.loginWithPassword(mobile, password), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                // Stored before decryption, so the username is kept even if the response later
                // fails to decrypt or parse.
                SharedPreferences.putString("logined_username", mobile);
                String encryptContent = result.getString();

                //解密
                String contentString;
                try {
                    contentString = EncryptUtil.desDecrypt(encryptContent, key.substring(0, 8));
                } catch (Exception e) {
                    // A decryption exception is reported as a SYSTEM failure with DES_ERROR and no
                    // data. The return skips the parse and save steps.
                    callback.onFailure(ErrorType.SYSTEM, new HttpResult(ErrorCode.DES_ERROR, null));
                    return;
                }

                //转成对象
                UserAccount userAccount = UserAccount.fromJson(contentString);
                if (userAccount != null) {
                    // Saving before calling back means the caller can read the login model as soon
                    // as onSuccess fires.
                    userAccount.saveLoginModel();
                    // Keeps the server's code and message but replaces the data with the parsed
                    // account.
                    callback.onSuccess(new HttpResult(result.getCode(), result.getMessage(), userAccount));
                } else {
                    // A null parse result is reported with the same DES_ERROR code as a decryption
                    // failure, so callers cannot tell the two apart.
                    callback.onFailure(ErrorType.SYSTEM, new HttpResult(ErrorCode.DES_ERROR, null));
                }
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                callback.onFailure(errorType, result);
            }
        });
    }

    /**
     * Same decrypt, parse and save flow as loginWithPassword, but it posts the password reset
     * request that carries the SMS code.
     */
    private static void loginWithCode(final String mobile, final String password, final String smsCode, final HttpCallBackListener callback){
        final String key = MD5.md5(password);
        HttpClient.post(ApiRequests.resetPassword(mobile, password, smsCode), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                SharedPreferences.putString("logined_username", mobile);
                //解密
                String encryptContent = result.getString();
                String contentString;
                try {
                    contentString = EncryptUtil.desDecrypt(encryptContent, key.substring(0, 8));
                } catch (Exception e) {
                    callback.onFailure(ErrorType.SYSTEM, new HttpResult(ErrorCode.DES_ERROR, null));
                    return;
                }

                //转成对象
                UserAccount userAccount = UserAccount.fromJson(contentString);
                if (userAccount != null) {
                    userAccount.saveLoginModel();
                    callback.onSuccess(new HttpResult(result.getCode(), result.getMessage(), userAccount));

                } else {
                    callback.onFailure(ErrorType.SYSTEM, new HttpResult(ErrorCode.DES_ERROR, null));
                }
                
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                callback.onFailure(errorType, result);
            }
        });
    }

    /**
     * Same decrypt, parse and save flow, posting the registration request with the SMS and invite
     * codes, so a successful registration also leaves the user logged in.
     */
    private static void registerAndLogin(final String mobile, final String password, final String smsCode, final String inviteCode, final HttpCallBackListener callback){
        final String key = MD5.md5(password);
        HttpClient.post(ApiRequests.registerAccount(mobile, password, smsCode, inviteCode), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                SharedPreferences.putString("logined_username", mobile);
                //解密
                String encryptContent = result.getString();
                String contentString;
                try {
                    contentString = EncryptUtil.desDecrypt(encryptContent, key.substring(0, 8));
                } catch (Exception e) {
                    callback.onFailure(ErrorType.SYSTEM, new HttpResult(ErrorCode.DES_ERROR, null));
                    return;
                }

                //转成对象
                UserAccount userAccount = UserAccount.fromJson(contentString);
                if (userAccount != null) {
                    userAccount.saveLoginModel();
                    callback.onSuccess(new HttpResult(result.getCode(), result.getMessage(), userAccount));

                } else {
                    callback.onFailure(ErrorType.SYSTEM, new HttpResult(ErrorCode.DES_ERROR, null));
                }

            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                callback.onFailure(errorType, result);
            }
        });
    }

    public static void syncServerTime(final HttpCallBackListener callback) {
        // Wall-clock time taken before the request, used only to measure the round trip.
        final long start = System.currentTimeMillis();
        HttpClient.post(ApiRequests.getSystemTime(), new HttpCallBackListener() {
            @Override
            public void onSuccess(HttpResult result) {
                long end = System.currentTimeMillis();
                long responseTime = result.getLong();
                // Assumes the server stamped its time halfway through the round trip. For example,
                // start 1000, end 1400 and a server value of 5000 give 5000 + 200 = 5200.
                long serverTime = responseTime + ((end - start) / 2);
                // Stores the offset from elapsedRealtime, which does not jump when the user
                // changes the device clock. With serverTime 5200 and elapsedRealtime 300 the
                // stored value is 4900, and adding elapsedRealtime later gives the estimated
                // server time.
                SharedPreferences.putLong("servetime_diff", serverTime - SystemClock.elapsedRealtime());
                // Unlike the other methods here, callback is optional: null is allowed on both
                // paths.
                if(callback != null){
                    callback.onSuccess(result);
                }
            }

            @Override
            public void onFailure(ErrorType errorType, HttpResult result) {
                if(callback != null){
                    callback.onFailure(errorType, result);
                }
            }
        });
    }
}
