/*
 * Builds the xUtils RequestParams for each server endpoint of the app without sending them. Every
 * public factory starts from baseParams, which adds device, version, push and network fields, the
 * stored uid, a printable-ASCII User-Agent and, for https URLs, an SSL socket factory that trusts
 * only the CA text held by ChipConfigAction. signedParams adds a time value and an access_key
 * signature on top when an account is stored. Endpoint methods then add their own fields, passing
 * passwords and verification codes through rsaEncrypt first. The only shared mutable state is
 * certUpdating, which stops a second certificate-config refresh from starting while one is
 * pending.
 */
package com.solvero.clcwapp.app_common;

import android.os.Build;
import android.os.SystemClock;
import android.text.TextUtils;

import com.solvero.appbase.model.common.ValidateCodeType;
import com.solvero.appbase.model.config.ChipConfigAction;
import com.solvero.appbase.push.PushHelper;
import com.solvero.appbase.util.security.EncryptUtil;
import com.solvero.appbase.util.security.RSA;
import com.solvero.appbase.util.storage.SharedPreferences;
import com.solvero.appbase.util.system.SystemUtil;
import com.solvero.clcwapp.account.UserAccount;
import com.solvero.clcwapp.app_common.location.LocationData;
import com.solvero.clcwapp.app_common.share.ShareType;
import com.solvero.clcwapp.bbs.QuestionType;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.xutils.common.util.MD5;
import org.xutils.http.RequestParams;

public class ApiRequests {

    /**
     * Set to true when applyCertificate starts a chip config refresh after a certificate failure,
     * and set back to false only by that refresh's callback. While it is true, further certificate
     * failures log their error but start no new refresh.
     */
    private static boolean certUpdating = false;

    private static String buildUserAgent() {
        String userAgent = System.getProperty("http.agent");
        StringBuilder sb = new StringBuilder();
        // A null property counts as length 0, so the loop never runs and charAt is never called on
        // null.
        int length = userAgent == null ? 0 : userAgent.length();

        for (int i = 0; i < length; i++) {
            char charAt = userAgent.charAt(i);
            if (charAt > 31 && charAt < 127) {
                sb.append(charAt);
            } else {
                sb.append(String.format("\\u%04x", (int) charAt));
            }
        }

        // The escapes contain no spaces, so the first space found here is the first space of the
        // original value.
        int firstSpace = sb.indexOf(" ");
        if (firstSpace >= 0) {
            // Replaces only characters [0, firstSpace), so the space and everything after it are
            // kept.
            sb.replace(0, firstSpace, "clcw/" + SystemUtil.getVersionName());
        }

        return sb.toString();
    }

    /**
     * Returns baseParams unchanged when no account is stored, so callers get no signature fields
     * while logged out. With an account, it adds uid, an encoded time and an access_key computed
     * from values the server can rebuild.
     */
    public static RequestParams signedParams(String uri) {
        RequestParams params = baseParams(uri);

        UserAccount userAccount = UserAccount.loadLoginModel();
        if (userAccount != null) {
            String uid = userAccount.getUid();
            // Only the MD5 of the token goes into the signed string; the token itself is never
            // added as a parameter.
            String tokenMd5 = MD5.md5(userAccount.getToken());

            // elapsedRealtime counts milliseconds since boot and ignores wall-clock changes. The
            // stored value must therefore be the offset between server time and elapsedRealtime.
            // Example: an offset of 1000 and elapsedRealtime of 5000 give serverTime 6000.
            long serverTime = SharedPreferences.getLong("servetime_diff") + SystemClock.elapsedRealtime();
            // The same encoded string is both sent as "time" and fed into the signature, so the
            // server must check the signature against the encoded form.
            String time = EncryptUtil.encryptTime(serverTime);

            // The order of the parts must match the server's: uid, IMEI, token MD5, time, sign
            // key. baseParams also sends the IMEI as "uuid", so only the token hash and the key
            // are not in the request.
            String sign = EncryptUtil.sign(uid + SystemUtil.getImei() + tokenMd5 + time + AppConfig.getSignKey());

            params.addParameter("uid", uid);
            params.addParameter("time", time);
            params.addParameter("access_key", sign);
        }
        return params;
    }

    /**
     * Nothing is cached: every call reads the account, push token, network type and certificate
     * again and rebuilds the User-Agent. Each request therefore reflects the current login and
     * network state.
     */
    public static RequestParams baseParams(String uri) {
        RequestParams params = new RequestParams(uri);

        params.addParameter("platform", "ANDROID");
        params.addParameter("uuid", SystemUtil.getImei());
        params.addParameter("version", SystemUtil.getVersionName());
        params.addParameter("push_device_id", PushHelper.getInstance().getToken());
        params.addParameter("push_channel", PushHelper.getInstance().getChannelId());
        params.addParameter("edge", SystemUtil.getNetWorkType());
        // Joins model, SDK level and release with commas, for example "Pixel 3,28,9".
        params.addParameter("os_version", Build.MODEL + "," + Build.VERSION.SDK_INT + "," + Build.VERSION.RELEASE);

        // Anonymous requests carry no uid at all rather than an empty one.
        UserAccount userAccount = UserAccount.loadLoginModel();
        if (userAccount != null) {
            params.addParameter("uid", userAccount.getUid());
        }

        params.setHeader("User-Agent", buildUserAgent());

        if (!TextUtils.isEmpty(uri) && uri.startsWith("https://")) {
            applyCertificate(params);
        }

        return params;
    }

    /**
     * Parses the CA text from ChipConfigAction as an X.509 certificate and stores it as the only
     * entry in an in-memory keystore. The trust managers built from that keystore accept only
     * chains ending at that CA. Every failure is caught and printed, so the method never throws
     * and callers always get their params back. A failed call leaves the params without a custom
     * factory.
     */
    private static void applyCertificate(RequestParams params) {
        try {
            CertificateFactory cf = CertificateFactory.getInstance("X.509");

            String chip = ChipConfigAction.getInstance().getHttpsCa();

            if (TextUtils.isEmpty(chip)) {
                // An empty CA string is raised as a CertificateException so it takes the same path
                // as an unparseable one, which also starts a refresh.
                throw new CertificateException("无法获取证书");
            }

            // The string is turned into bytes with the platform default charset.
            // CertificateFactory accepts either PEM text or DER bytes here.
            Certificate ca = cf.generateCertificate(new ByteArrayInputStream(chip.getBytes()));

            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream creates an empty keystore. Calling setCertificateEntry
            // before any load would throw KeyStoreException.
            keyStore.load(null, null);
            keyStore.setCertificateEntry("ca", ca);

            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(keyStore);

            SSLContext sslContext = SSLContext.getInstance("TLS");
            // Null key managers mean the client presents no certificate, and a null SecureRandom
            // falls back to the default source.
            sslContext.init(null, tmf.getTrustManagers(), null);

            params.setSslSocketFactory(sslContext.getSocketFactory());

        } catch (CertificateException e) {
            // Only this branch, for an empty or unparseable CA, starts a refresh. The current
            // request still goes out without the custom factory.
            e.printStackTrace();

            // 更新证书
            if (!certUpdating) {
                // The flag is set before the call, so it is already cleared correctly even if the
                // callback runs synchronously inside updateChipConfig.
                certUpdating = true;
                // getHttpsCa is read again on every request, so later requests can use whatever
                // the refresh makes available.
                ChipConfigAction.getInstance().updateChipConfig(ApiUrls.chipUrl, new ChipConfigAction.UpdateChipCallBack() {
                    @Override
                    public void onUpdateComplete(boolean ok) {
                        // The flag is cleared whether or not the update succeeded, so the next
                        // certificate failure can start another attempt.
                        certUpdating = false;
                    }
                });
            }

        } catch (NoSuchAlgorithmException | KeyManagementException | IOException | KeyStoreException e) {
            // These failures happen after the CA has parsed, so they are only logged and no
            // refresh is started.
            e.printStackTrace();
        }
    }

    /**
     * Signed, so the list is tied to the logged-in uid; page is passed through as given.
     */
    public static RequestParams getMyAgents(int page) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.myAgentsListUrl);
        params.addParameter("page", page);
        return params;
    }

    /**
     * Both the agent id and its agent_type are needed to identify the detail record.
     */
    public static RequestParams getMyAgentDetail(String aid, int agent_type) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.myAgentDetailUrl);
        params.addParameter("agent_type", agent_type);
        params.addParameter("aid", aid);
        return params;
    }

    /**
     * type is passed through unchanged and tells the server what kind of record other_id refers
     * to.
     */
    public static RequestParams submitRemark(String other_id, int type, String remark) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.setRemarkUrl);
        params.addParameter("other_id", other_id);
        params.addParameter("type", type);
        params.addParameter("remark", remark);
        return params;
    }

    public static RequestParams getMyCustomers(int page) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.myCustomersUrl);
        params.addParameter("page", page);
        return params;
    }

    public static RequestParams addCustomer(String phone, String name) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.addCustomerUrl);
        params.addParameter("phone", phone);
        params.addParameter("name", name);
        return params;
    }

    public static RequestParams getMyCustomerDetail(String cid) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.myCustomerDetailUrl);
        params.addParameter("cid", cid);
        return params;
    }

    /**
     * Unsigned, so it works while logged out. The signed variant with a different URL is
     * getWashCarInfo.
     */
    public static RequestParams getWashCar(String cityCode) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.washCarUrl);
        params.addParameter("city_id", cityCode);
        return params;
    }

    /**
     * The File object itself is added as the "file" value; the method does no existence check,
     * unlike submitQuestion.
     */
    public static RequestParams submitAvatar(File avatarFile) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitAvatarUrl);
        params.addParameter("file", avatarFile);
        return params;
    }

    /**
     * Unsigned and sent with constant sort and driver values, so the upgrade check needs no login.
     */
    public static RequestParams getUpgrade() {
        RequestParams params = ApiRequests.baseParams(ApiUrls.upgradeUrl);
        params.addParameter("sort", 3);
        params.addParameter("driver", 2);
        return params;
    }

    public static RequestParams getAboutUs() {
        RequestParams params = ApiRequests.baseParams(ApiUrls.aboutUsUrl);
        return params;
    }

    public static RequestParams getMessageList(int pages) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.messageListUrl);
        params.addParameter("page", pages);
        return params;
    }

    /**
     * Unsigned, so it does not depend on the servetime_diff offset that signedParams reads.
     */
    public static RequestParams getSystemTime() {
        RequestParams params = ApiRequests.baseParams(ApiUrls.systemTimeUrl);
        return params;
    }

    /**
     * Any exception from RSA.encrypt is printed and turned into "". The caller then sends an empty
     * field instead of failing.
     */
    private static String rsaEncrypt(String plain) {
        try {
            return RSA.encrypt(plain);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    public static RequestParams loginWithPassword(String mobile, String password) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.loginUrl);
        params.addParameter("mobile", mobile);

        // The password is hashed with MD5 first and the hex digest is then RSA-encrypted. The
        // plaintext password never leaves the device in these params.
        password = rsaEncrypt(MD5.md5(password));

        params.addParameter("password", password);
        params.addParameter("is_no_encrypt", 0);
        return params;
    }

    /**
     * codeType.code, not the enum name, is the value sent as "type".
     */
    public static RequestParams getValidateCode(String phoneNo, ValidateCodeType codeType) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.mobileCodeUrl);
        params.addParameter("mobile", phoneNo);
        params.addParameter("type", codeType.code);
        return params;
    }

    /**
     * The password is MD5-hashed and then encrypted, while the verification code is encrypted
     * without hashing. The referrer mobile is sent as plain text.
     */
    public static RequestParams registerAccount(String mobile, String pwd, String authcode, String referMobile) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.registerUrl);
        params.addParameter("mobile", mobile);

        pwd = rsaEncrypt(MD5.md5(pwd));
        params.addParameter("password", pwd);

        authcode = rsaEncrypt(authcode);
        params.addParameter("auth_code", authcode);

        params.addParameter("invite_mobile", referMobile);
        params.addParameter("is_no_encrypt", 0);
        return params;
    }

    public static RequestParams logout() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.logoutUrl);
        return params;
    }

    /**
     * Uses the same password and code encoding as registerAccount, over an unsigned request
     * because the user is not logged in.
     */
    public static RequestParams resetPassword(String mobile, String password, String authcode) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.resetPasswordUrl);

        password = rsaEncrypt(MD5.md5(password));

        authcode = rsaEncrypt(authcode);

        params.addParameter("mobile", mobile);
        params.addParameter("password", password);
        params.addParameter("auth_code", authcode);

        return params;
    }

    /**
     * Falls back to LocationData.createDefault() when no location has been saved, so city_id is
     * present on every call.
     */
    public static RequestParams getToolsIndex() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.toolsIndexUrl);

        LocationData location = LocationData.load();
        if (location == null) {
            location = LocationData.createDefault();
        }

        params.addParameter("city_id", location.getCityCode());
        return params;
    }

    public static RequestParams getAppIndex() {
        RequestParams params = ApiRequests.baseParams(ApiUrls.appIndexUrl);
        return params;
    }

    public static RequestParams getQuestionIndex() {
        RequestParams params = ApiRequests.baseParams(ApiUrls.questionIndexUrl);
        return params;
    }

    public static RequestParams getUserCarList() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.userCarListUrl);
        return params;
    }

    /**
     * Unsigned; the coordinates are added as doubles under "lat" and "lon".
     */
    public static RequestParams getNearbyOil(double lat, double lon) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.oilUrl);
        params.addParameter("lat", lat);
        params.addParameter("lon", lon);
        return params;
    }

    public static RequestParams getNearbyParks(double lat, double lon) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.parkUrl);
        params.addParameter("lat", lat);
        params.addParameter("lon", lon);
        return params;
    }

    public static RequestParams getNearbyWzPoints(double lat, double lon) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.wzPointsUrl);
        params.addParameter("lat", lat);
        params.addParameter("lon", lon);
        return params;
    }

    public static RequestParams getCategoryPage(String category_id, int page) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.articleListUrl);
        params.addParameter("category_id", category_id);
        params.addParameter("page", page);
        return params;
    }

    /**
     * Requests a fixed first page of two items from a fixed category and child id; no caller input
     * is involved.
     */
    public static RequestParams getCategoryDefault() {
        RequestParams params = ApiRequests.baseParams(ApiUrls.articleListUrl);
        params.addParameter("page", 1);
        params.addParameter("page_size", 2);
        params.addParameter("category_id", 4);
        params.addParameter("child_id", 19);
        return params;
    }

    public static RequestParams getKey() {
        RequestParams params = ApiRequests.baseParams(ApiUrls.keyUrl);
        return params;
    }

    public static RequestParams getBrandList() {
        RequestParams params = ApiRequests.baseParams(ApiUrls.brandListUrl);
        return params;
    }

    public static RequestParams getSeriesByBrand(String brandId) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.seriesListUrl);
        params.addParameter("brandId", brandId);
        return params;
    }

    public static RequestParams getModelsBySeries(String seriesId) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.modelListUrl);
        params.addParameter("seriesId", seriesId);
        return params;
    }

    public static RequestParams getAllCityList() {
        RequestParams params = ApiRequests.baseParams(ApiUrls.allCityListUrl);
        return params;
    }

    /**
     * cityId is sent under the field name "zone", and mile stays a string as supplied.
     */
    public static RequestParams getValuation(String modelId, String regDate, String cityId, String mile) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.carEvaluateUrl);
        params.addParameter("modelId", modelId);
        params.addParameter("regDate", regDate);
        params.addParameter("mile", mile);
        params.addParameter("zone", cityId);
        return params;
    }

    public static RequestParams getRankingList(int page) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.rankingListUrl);
        params.addParameter("page", page);
        return params;
    }

    public static RequestParams getWashCarInfo(String cityCode) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.washCarAltUrl);
        params.addParameter("city_id", cityCode);
        return params;
    }

    public static RequestParams getLimitLine(String cityCode) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.limitLineUrl);
        params.addParameter("city_id", cityCode);
        return params;
    }

    public static RequestParams getExpertList(int page) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.expertListUrl);
        params.addParameter("page", page);
        return params;
    }

    public static RequestParams getQuestionArticleList(int page) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.questionArticleListUrl);
        params.addParameter("page", page);
        return params;
    }

    /**
     * The enum picks the URL and field set. BEST_REWARD, LATEST, PAYED_QUEST and RECOMMEND use
     * questionListUrl, MYQ_* use userQuestionListUrl and MYA_* use answerListUrl with answer_type.
     * TOPIC_* use questionListAltUrl, BULL_UNSOLVED sends only page, and any other value gets
     * questionArticleListUrl with no page. A null questionType throws NullPointerException at the
     * switch.
     */
    public static RequestParams getForumList(QuestionType questionType, int topicId, int page) {
        RequestParams params;
        switch (questionType) {
            case BEST_REWARD:
            case LATEST:
            case PAYED_QUEST:
            case RECOMMEND:
                params = ApiRequests.signedParams(ApiUrls.questionListUrl);
                // The enum's order field, not its ordinal, is the number sent to the server.
                params.addParameter("question_type", questionType.order);
                params.addParameter("page", page);
                break;
            case MYQ_UNSOLVED:
                params = ApiRequests.signedParams(ApiUrls.userQuestionListUrl);
                params.addParameter("question_type", questionType.order);
                params.addParameter("page", page);
                break;
            case MYQ_SOLVED:
                params = ApiRequests.signedParams(ApiUrls.userQuestionListUrl);
                params.addParameter("question_type", questionType.order);
                params.addParameter("page", page);
                break;
            case MYQ_ALL:
                params = ApiRequests.signedParams(ApiUrls.userQuestionListUrl);
                params.addParameter("question_type", questionType.order);
                params.addParameter("page", page);
                break;
            case MYA_UNACCEPT:
                params = ApiRequests.signedParams(ApiUrls.answerListUrl);
                // Answer lists send the same order value under "answer_type" rather than
                // "question_type".
                params.addParameter("answer_type", questionType.order);
                params.addParameter("page", page);
                break;
            case MYA_ACCEPT:
                params = ApiRequests.signedParams(ApiUrls.answerListUrl);
                params.addParameter("answer_type", questionType.order);
                params.addParameter("page", page);
                break;
            case MYA_ALL:
                params = ApiRequests.signedParams(ApiUrls.answerListUrl);
                params.addParameter("answer_type", questionType.order);
                params.addParameter("page", page);
                break;
            case TOPIC_RECOMMEND:
                params = ApiRequests.signedParams(ApiUrls.questionListAltUrl);
                params.addParameter("question_type", questionType.order);
                // activity_id is only sent for positive topic ids. Example: TOPIC_LATEST with
                // topicId 0 sends just question_type and page.
                if (topicId > 0) params.addParameter("activity_id", topicId);
                params.addParameter("page", page);
                break;
            case TOPIC_LATEST:
                params = ApiRequests.signedParams(ApiUrls.questionListAltUrl);
                params.addParameter("question_type", questionType.order);
                if (topicId > 0) params.addParameter("activity_id", topicId);
                params.addParameter("page", page);
                break;
            case TOPIC_BEST_REWARD:
                params = ApiRequests.signedParams(ApiUrls.questionListAltUrl);
                params.addParameter("question_type", questionType.order);
                if (topicId > 0) params.addParameter("activity_id", topicId);
                params.addParameter("page", page);
                break;
            case TOPIC_PAYED_QUEST:
                params = ApiRequests.signedParams(ApiUrls.questionListAltUrl);
                params.addParameter("question_type", questionType.order);
                if (topicId > 0) params.addParameter("activity_id", topicId);
                params.addParameter("page", page);
                break;
            case BULL_UNSOLVED:
                // Only page is sent, with no type field, because the URL alone selects this list.
                params = ApiRequests.signedParams(ApiUrls.expertQuestionListUrl);
                params.addParameter("page", page);
                break;
            default:
                // No page parameter is added on this path, so the server's default page applies.
                params = ApiRequests.signedParams(ApiUrls.questionArticleListUrl);
                break;
        }
        return params;
    }

    public static RequestParams getUserIndex() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.userIndexUrl);
        return params;
    }

    public static RequestParams getRewardPrice() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.rewardPriceUrl);
        return params;
    }

    public static RequestParams getQuestionCategories() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.questionCategoryUrl);
        return params;
    }

    /**
     * Checks every path, hashes each file and attaches it as pic1..picN, with the hashes in md5[]
     * in the same order. Example: two paths give pic1 and pic2 plus md5[] holding the two hashes.
     * A null or empty list sends an empty md5[]. A missing path, a directory or an unreadable file
     * throws, and no params are returned. An empty brandId leaves brand_id out.
     */
    public static RequestParams submitQuestion(String brandId, String rewardScore, String category, String content, List<String> path, int topicId) throws IOException {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitQuestionUrl);
        if (!TextUtils.isEmpty(brandId)) {
            params.addParameter("brand_id", brandId);
        }
        params.addParameter("reward_score", rewardScore);
        params.addParameter("category", category);
        params.addParameter("content", content);
        if (topicId > 0) params.addParameter("activity_id", topicId);
        // 60000 ms gives the upload a 60-second connect timeout.
        params.setConnectTimeout(60000);

        int size = path == null ? 0 : path.size();

        List<String> md5 = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String filePath = path.get(i);
            File file = new File(filePath);
            // isFile rejects directories as well as missing paths.
            if (!file.exists() || !file.isFile()) {
                throw new FileNotFoundException(String.format(Locale.CHINA, "图片%s不存在", filePath));
            } else {
                try {
                    String md5file = MD5.md5(file);
                    params.addParameter(String.format(Locale.CHINA, "pic%d", i + 1), file);
                    md5.add(md5file);
                } catch (IOException e) {
                    // A read failure is rethrown as a new IOException whose message names the
                    // path.
                    throw new IOException(String.format(Locale.CHINA, "图片%s异常", filePath));
                }
            }
        }
        // Entry i of this list is the hash of the file sent as pic(i+1).
        params.addParameter("md5[]", md5);
        return params;
    }

    /**
     * Works like submitQuestion, with the same checks, hashing and timeout. It adds expert_id and
     * a double reward_price and has no topic or activity_id field.
     */
    public static RequestParams submitExpertQuestion(String expert_id, String brandId, double rewardPrice, String category, String content, List<String> path) throws IOException {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitPayQuestionUrl);
        params.addParameter("expert_id", expert_id);
        if (!TextUtils.isEmpty(brandId)) {
            params.addParameter("brand_id", brandId);
        }
        params.addParameter("reward_price", rewardPrice);
        params.addParameter("category", category);
        params.addParameter("content", content);
        params.setConnectTimeout(60000);

        int size = path == null ? 0 : path.size();

        List<String> md5 = new ArrayList<>();
        for (int i = 0; i < size; i++) {
            String filePath = path.get(i);
            File file = new File(filePath);
            if (!file.exists() || !file.isFile()) {
                throw new FileNotFoundException(String.format(Locale.CHINA, "图片%s不存在", filePath));
            } else {
                try {
                    String md5file = MD5.md5(file);
                    params.addParameter(String.format(Locale.CHINA, "pic%d", i + 1), file);
                    md5.add(md5file);
                } catch (IOException e) {
                    throw new IOException(String.format(Locale.CHINA, "图片%s异常", filePath));
                }
            }
        }
        params.addParameter("md5[]", md5);
        return params;
    }

    public static RequestParams submitOrder(String order_id, int type) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitOrderUrl);
        params.addParameter("order_id", order_id);
        params.addParameter("order_type", type);
        return params;
    }

    public static RequestParams getDtc(String order_id) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.dtcUrl);
        // The argument named order_id is sent under the field name "code".
        params.addParameter("code", order_id);
        return params;
    }

    public static RequestParams addLotNumber(String city_code, String apply_code) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.addLotNumberUrl);
        params.addParameter("city_code", city_code);
        params.addParameter("apply_code", apply_code);
        return params;
    }

    public static RequestParams getLotNumbers() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.getLotNumberUrl);
        return params;
    }

    /**
     * sn is sent as "id".
     */
    public static RequestParams deleteLotNumber(String sn) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.delLotNumberUrl);
        params.addParameter("id", sn);
        return params;
    }

    public static RequestParams addVehicle(String city_code, String plate_prefix, String plate_suffix, String engine_number, String frame_number) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.addUserCarUrl);
        params.addParameter("city_code", city_code);
        params.addParameter("plate_prefix", plate_prefix);
        params.addParameter("plate_suffix", plate_suffix);
        params.addParameter("engine_number", engine_number);
        params.addParameter("frame_number", frame_number);
        return params;
    }

    public static RequestParams updateVehicle(String id, String city_code, String plate_prefix, String plate_suffix, String engine_number, String frame_number) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.updateUserCarUrl);
        params.addParameter("id", id);
        params.addParameter("city_code", city_code);
        params.addParameter("plate_prefix", plate_prefix);
        params.addParameter("plate_suffix", plate_suffix);
        params.addParameter("engine_number", engine_number);
        params.addParameter("frame_number", frame_number);
        return params;
    }

    public static RequestParams deleteVehicle(String id) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.deleteUserCarUrl);
        params.addParameter("id", id);
        return params;
    }

    /**
     * trade_pay_response is passed through unchanged, and payType goes out as "type".
     */
    public static RequestParams submitPayment(String channel, String trade_pay_response, int payType, String orderId) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.verifyPayResultUrl);
        params.addParameter("channel", channel);
        params.addParameter("trade_pay_response", trade_pay_response);
        params.addParameter("order_id", orderId);
        params.addParameter("type", payType);
        return params;
    }

    /**
     * getOilPayStatus uses the same pay_no field against a different URL.
     */
    public static RequestParams getPayStatus(String orderNo) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.checkOrderPayStatusUrl);
        params.addParameter("pay_no", orderNo);
        return params;
    }

    public static RequestParams getOilPayStatus(String orderNo) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.checkOilPayStatusUrl);
        params.addParameter("pay_no", orderNo);
        return params;
    }

    /**
     * reportQuestion sends report_type 1, while reportAnswer sends 2 together with answer_id.
     */
    public static RequestParams reportQuestion(String questionId) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitReportUrl);
        params.addParameter("question_id", questionId);
        params.addParameter("report_type", 1);
        return params;
    }

    public static RequestParams reportAnswer(String questionId, String answerId) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitReportUrl);
        params.addParameter("question_id", questionId);
        params.addParameter("answer_id", answerId);
        params.addParameter("report_type", 2);
        return params;
    }

    public static RequestParams setNickname(String nickname) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitNickNameUrl);
        params.addParameter("nick_name", nickname);
        return params;
    }

    public static RequestParams verifyIdentity(String realname, String idNo) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitIdCardUrl);
        params.addParameter("real_name", realname);
        params.addParameter("idcard", idNo);
        return params;
    }

    /**
     * Only the verification code is RSA-encrypted; the argument named type is sent as "step".
     */
    public static RequestParams changeMobile(String mobile, String authcode, int type) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.changeMobileUrl);
        params.addParameter("mobile", mobile);

        authcode = rsaEncrypt(authcode);
        params.addParameter("auth_code", authcode);

        params.addParameter("step", type);
        return params;
    }

    public static RequestParams getViolationPay() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.violationPayUrl);
        return params;
    }

    public static RequestParams addSaleCar(String phone) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.addSaleCarUrl);
        params.addParameter("phone", phone);
        return params;
    }

    /**
     * The parameter names differ from the fields. modelIds goes to cur_car_series, ds to
     * new_and_old_type, dataIds to chg_car_type, brandIds to chg_car_brand and price to
     * chg_budget. All values are sent as the strings given.
     */
    public static RequestParams submitCarExchange(String modelIds, String regData, String km, String cityCode, String ds, String dataIds, String brandIds, String carAge, String price, String phone) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.addChangeCarUrl);
        params.addParameter("cur_car_series", modelIds);
        params.addParameter("cur_reg_time", regData);
        params.addParameter("cur_mileage", km);
        params.addParameter("cur_location", cityCode);
        params.addParameter("new_and_old_type", ds);
        params.addParameter("chg_car_type", dataIds);
        params.addParameter("chg_car_brand", brandIds);
        params.addParameter("chg_car_age", carAge);
        params.addParameter("chg_budget", price);
        params.addParameter("mobile", phone);
        return params;
    }

    public static RequestParams getMyLotteryList(int page) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.myLottoryListUrl);
        params.addParameter("page", page);
        return params;
    }

    public static RequestParams getLotteryHistory(int page) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.lottoryHistoryUrl);
        params.addParameter("page", page);
        return params;
    }

    public static RequestParams deleteQuestion(String questionId) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.deleteQuestionUrl);
        params.addParameter("question_id", questionId);
        return params;
    }

    public static RequestParams rewardQuestion(String id, String score) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitRewardScoreUrl);
        params.addParameter("question_id", id);
        params.addParameter("reward_score", score);
        return params;
    }

    public static RequestParams getShare(ShareType shareType, String articleId) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.shareUrl);
        params.addParameter("type", shareType.code);
        params.addParameter("id", articleId);
        return params;
    }

    /**
     * page_size is fixed at 20; only page varies.
     */
    public static RequestParams getChangeCarList(int page) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.changeCarListUrl);
        params.addParameter("page", page);
        params.addParameter("page_size", 20);
        return params;
    }

    public static RequestParams submitAnswer(String questionId, String s) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitAnswerUrl);
        params.addParameter("question_id", questionId);
        params.addParameter("content", s);
        return params;
    }

    /**
     * id is sent as answer_id and type as comment_type.
     */
    public static RequestParams submitAccept(String id, int type, String content) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitAcceptUrl);
        params.addParameter("answer_id", id);
        params.addParameter("comment_type", type);
        params.addParameter("comment", content);
        return params;
    }

    public static RequestParams submitFollowup(String id, String content) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitAppendUrl);
        params.addParameter("question_id", id);
        params.addParameter("content", content);
        return params;
    }

    public static RequestParams deleteChangeCar(String id) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.deleteChangeCarUrl);
        params.addParameter("chg_id", id);
        return params;
    }

    public static RequestParams getChangeCar(String id) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.changeCarUrl);
        params.addParameter("chg_id", id);
        return params;
    }

    public static RequestParams getClause() {
        RequestParams params = ApiRequests.baseParams(ApiUrls.clauseUrl);
        return params;
    }

    public static RequestParams getSign() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.getSignUrl);
        return params;
    }

    public static RequestParams getSaleCarBaseInfo() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.saleCarBaseInfoUrl);
        return params;
    }

    public static RequestParams getReportIndex(String id) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.reportIndexUrl);
        params.addParameter("car_id", id);
        return params;
    }

    public static RequestParams getSaleCarFeeDetail(String id) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.saleCarFeeDetailUrl);
        params.addParameter("car_id", id);
        return params;
    }

    public static RequestParams getBidPriceRank(String id, int page) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.bidPriceRankUrl);
        params.addParameter("car_id", id);
        params.addParameter("page", page);
        params.addParameter("page_size", 20);
        return params;
    }

    public static RequestParams getBargainLog(String id, int page) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.bargainLogUrl);
        params.addParameter("car_id", id);
        params.addParameter("page", page);
        params.addParameter("page_size", 20);
        return params;
    }

    public static RequestParams signIn() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.signInUrl);
        return params;
    }

    /**
     * amount is passed on as the string given, with no numeric check.
     */
    public static RequestParams submitCash(String bankName, String bankNo, String price) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.cashUrl);
        params.addParameter("bank", bankName);
        params.addParameter("card", bankNo);
        params.addParameter("amount", price);
        return params;
    }

    public static RequestParams getWalletHistory(int type, int page) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.walletHistoryUrl);
        params.addParameter("type", type);
        params.addParameter("page", page);
        params.addParameter("page_size", 20);
        return params;
    }

    public static RequestParams getExchange() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.exchangeUrl);
        return params;
    }

    public static RequestParams setUserAccountCity(String cityCode) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.saveLastLoginCityUrl);
        params.addParameter("city_id", cityCode);
        return params;
    }

    public static RequestParams getOilCardPayRule() {
        RequestParams params = ApiRequests.signedParams(ApiUrls.oilCardPayRuleUrl);
        return params;
    }

    /**
     * code is sent as "proid" and price as "money".
     */
    public static RequestParams submitOilPayOrder(String cardNo, String mobile, String code, String price) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitOilPayOrderUrl);
        params.addParameter("cardnum", cardNo);
        params.addParameter("mobile", mobile);
        params.addParameter("proid", code);
        params.addParameter("money", price);
        return params;
    }

    /**
     * The caller supplies the URL, so the https check in baseParams decides whether the custom CA
     * is applied.
     */
    public static RequestParams getDeviceRequest(String url) {
        RequestParams params = ApiRequests.signedParams(url);
        params.addParameter("device_model", Build.MODEL);

        return params;
    }

    /**
     * type 2 selects the question-article comment URL. Every other value, including 1, ends up
     * with articleCommentListUrl.
     */
    public static RequestParams getArticleComments(int type, String article_id, int page) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.articleCommentListUrl);
        switch (type) {
            case 1:
                params = ApiRequests.baseParams(ApiUrls.articleCommentListUrl);
                break;
            case 2:
                params = ApiRequests.baseParams(ApiUrls.questionArticleCommentListUrl);
                break;
        }
        params.addParameter("article_id", article_id);
        params.addParameter("page", page);
        return params;
    }

    /**
     * Same choice: type 2 uses questionSubmitCommentUrl and any other value uses
     * submitArticleCommentUrl. Both are signed.
     */
    public static RequestParams submitArticleComment(int type, String articleId, String content) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitArticleCommentUrl);
        switch (type) {
            case 1:
                params = ApiRequests.signedParams(ApiUrls.submitArticleCommentUrl);
                break;
            case 2:
                params = ApiRequests.signedParams(ApiUrls.questionSubmitCommentUrl);
                break;
        }
        params.addParameter("article_id", articleId);
        params.addParameter("content", content);
        return params;
    }

    /**
     * type 2 counts question-article comments; any other value counts article comments.
     */
    public static RequestParams getArticleCommentCount(int type, String articleId) {
        RequestParams params = ApiRequests.baseParams(ApiUrls.articleCommentCountUrl);
        switch (type) {
            case 1:
                params = ApiRequests.baseParams(ApiUrls.articleCommentCountUrl);
                break;
            case 2:
                params = ApiRequests.baseParams(ApiUrls.questionArticleCommentCountUrl);
                break;
        }
        params.addParameter("article_id", articleId);
        return params;
    }

    /**
     * reportType is passed through as given, with the comment id under "comment_id".
     */
    public static RequestParams reportComment(int reportType, String articleId, String comment) {
        RequestParams params = ApiRequests.signedParams(ApiUrls.submitArticleReportUrl);
        params.addParameter("article_id", articleId);
        params.addParameter("comment_id", comment);
        params.addParameter("report_type", reportType);
        return params;
    }

    /**
     * Unsigned, with only the common fields from baseParams.
     */
    public static RequestParams getWzCity() {
        return ApiRequests.baseParams(ApiUrls.wzCityUrl);
    }
}
