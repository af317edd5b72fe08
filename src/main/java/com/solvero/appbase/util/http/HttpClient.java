/*
 * Entry point for JSON requests and file downloads over xUtils. Both paths first check
 * connectivity; when offline they report INTERNETERROR straight to the listener and return null
 * instead of a Cancelable, so callers must allow a null handle. JSON requests run through
 * HttpRawCallback, which separates transport failures, reported as ErrorType.SYSTEM, from parsed
 * responses. A parsed response whose code is not 200 is passed on as ErrorType.APPLICATION. The
 * elapsed time of every finished request goes to StatisticsUtil. Downloads run through
 * DownloadCallBack and can verify the file's MD5 before handing it over.
 */
package com.solvero.appbase.util.http;

import com.solvero.appbase.util.common.StatisticsUtil;
import com.solvero.appbase.util.security.MD5;
import com.solvero.appbase.util.system.SystemUtil;

import java.io.File;
import java.io.IOException;

import org.xutils.common.Callback;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class HttpClient {
    public static Callback.Cancelable post(RequestParams params,
                                           HttpCallBackListener listener) {
        return request(HttpMethod.POST, params, listener);
    }

    public static Callback.Cancelable get(RequestParams params,
                                          HttpCallBackListener listener) {
        return request(HttpMethod.GET, params, listener);
    }

    /**
     * When checkMd5 is false the md5 argument is ignored. When it is true, the file is accepted
     * only if MD5.md5OfFile returns a string that equals md5 exactly, letter case included.
     */
    public static Callback.Cancelable download(RequestParams params, final boolean checkMd5, final String md5, final HttpFileCallBackListener listener) {
        if (!SystemUtil.isNetworkConnected()) {
            if (listener != null) {
                listener.onFailure(ErrorCode.INTERNETERROR.getMessage());
            }
            return null;
        }

        // The request URI is the log tag, so each log line starts with the URI, directly followed
        // by the message.
        return x.http().get(params, new DownloadCallBack(params.getUri()) {

            @Override
            void onStart() {
                listener.onStart();
            }

            @Override
            void onProgress(long total, long current, boolean isDownloading) {
                listener.onProgress(total, current, isDownloading);
            }

            @Override
            void onFileReady(File file) {
                if (checkMd5) {
                    // 进行文件校验
                    try {
                        String fileMd5 = MD5.md5OfFile(file);

                        if (fileMd5.equals(md5)) {
                            listener.onFileReady(file);
                        } else {
                            listener.onFailure("文件校验失败");
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                        listener.onFailure("文件MD5获取失败");
                    }
                } else {
                    listener.onFileReady(file);
                }
            }

            @Override
            void onFailure(String errorMsg) {
                listener.onFailure(errorMsg);
            }

        });
    }

    private static Callback.Cancelable request(HttpMethod method, final RequestParams params,
                                               final HttpCallBackListener listener) {
        if (!SystemUtil.isNetworkConnected()) {
            if (listener != null) {
                listener.onFailure(ErrorType.SYSTEM, new HttpResult(
                        ErrorCode.INTERNETERROR, null));
            }
            return null;
        }

        // Taken before dispatch; both result callbacks subtract it. For example, t0 1000 and t1
        // 1450 report 450 ms, narrowed to int.
        final long t0 = System.currentTimeMillis();
        return x.http().request(method, params, new HttpRawCallback(params.getUri()) {

            @Override
            void onSuccessResult(HttpResult result) {
                final long t1 = System.currentTimeMillis();
                StatisticsUtil.reportApiTime(params.getUri(), (int) (t1 - t0), result, true);

                // Reaching here means the transport succeeded and the JSON parsed. Only code 200
                // counts as success; any other code is an application-level failure that carries
                // the server's code and message.
                if (result.isSuccess()) {

                    if (listener != null) {
                        listener.onSuccess(result);
                    }
                } else {

                    if (listener != null) {
                        listener.onFailure(ErrorType.APPLICATION, result);
                    }
                }
            }

            @Override
            void onFailureResult(HttpResult result) {
                final long t1 = System.currentTimeMillis();
                StatisticsUtil.reportApiTime(params.getUri(), (int) (t1 - t0), result, false);

                if (listener != null) {
                    listener.onFailure(ErrorType.SYSTEM, result);
                }
            }


        });
    }

}
