/*
 * Holds the signed-in user's profile as a Gson-mapped object and moves it in and out of local
 * storage under the one key "login_model". fromJson builds an instance from a JSON string,
 * saveLoginModel stores the current instance, and loadLoginModel reads it back; hasLoginModel
 * writes null to that same key. The @SerializedName strings set the JSON keys, so a Java field can
 * be renamed without changing parsing, but editing a key string changes which JSON value fills the
 * field.
 */
package com.solvero.clcwapp.account;

import android.text.TextUtils;

import com.solvero.appbase.util.json.GsonUtil;
import com.solvero.appbase.util.storage.SharedPreferences;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * 账户
 * 负责用户账户的保存和读取
 */
public class UserAccount {
    @Expose
    @SerializedName("uid")
    private String uid;     // 用户uid
    @Expose
    @SerializedName("user_name")
    private String userName; // 用户名
    @Expose
    @SerializedName("email")
    private String email;   // 注册邮箱
    @Expose
    @SerializedName("nick_name")
    private String nickName;    // 昵称
    @Expose
    @SerializedName("real_name")
    private String realName;    // 真实姓名
    @Expose
    @SerializedName("avatar")
    private String avatar;  // 头像

    @Expose
    @SerializedName("u_idcard")
    private String idCard;  // 身份证

    @Expose
    @SerializedName("sex")
    private String sex; // 性别

    @Expose
    @SerializedName("province_id")
    private String provinceId;   // 用户所在省ID

    @Expose
    @SerializedName("address")
    private String address; // 用户地址

    @Expose
    @SerializedName("city_id")
    private String cityId; // 用户所在市ID

    @Expose
    @SerializedName("mobile")
    private String mobile;  // 手机号

    @Expose
    @SerializedName("token")
    private String token;   // 获取token

    /**
     * 是否是专家用户
     * 1 是，其他为否
     */
    @Expose
    @SerializedName("is_expert")
    private int isExpert;

    // 邀请用户的Uid
    @Expose
    @SerializedName("invite_aid")
    private String inviteAid;

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getIdCard() {
        return idCard;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(String provinceId) {
        this.provinceId = provinceId;
    }

    public String getCityId() {
        return cityId;
    }

    public void setCityId(String cityId) {
        this.cityId = cityId;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    /**
     * Raw flag as parsed from JSON; use isExpert() for the yes/no test.
     */
    public int getIsExpert() {
        return isExpert;
    }

    public void setIsExpert(int isExpert) {
        this.isExpert = isExpert;
    }

    /**
     * Only exactly 1 counts, so the default 0 left when "is_expert" is absent from the JSON reads
     * as not an expert.
     */
    public boolean isExpert(){ return isExpert == 1; }

    public String getInviteAid() {
        return inviteAid;
    }

    public void setInviteAid(String inviteAid) {
        this.inviteAid = inviteAid;
    }

    /**
     * Both a null and an empty inviter id count as no inviter.
     */
    public boolean hasInviteAid(){ return !TextUtils.isEmpty(inviteAid); }

    /**
     * 从缓存读取登录model
     */
    public static UserAccount loadLoginModel(){
        // Reads back whatever saveLoginModel last stored under "login_model"; callers such as
        // MyCardActivity check the result for null before use.
        return SharedPreferences.getObject("login_model", UserAccount.class);
    }

    /**
     * 以空值写入缓存中的登录model
     */
    public static boolean hasLoginModel(){
        // Writes null under the key saveLoginModel uses and returns the putObject result, so the
        // boolean reports the write, not whether an account was stored.
        return SharedPreferences.putObject("login_model", null);
    }

    /**
     * 把账户相关信息保存到本地
     */
    public boolean saveLoginModel(){
        // Stores this whole instance under "login_model", replacing whatever was written there
        // before.
        return SharedPreferences.putObject("login_model", UserAccount.this);
    }

    /**
     * json转对象
     */
    public static UserAccount fromJson(String json){
        try{
            // A null or empty string skips parsing and falls through to the null return.
            if(!TextUtils.isEmpty(json)) {
                // Any exception thrown while parsing, such as for malformed JSON, is caught below
                // and also ends in null, so callers treat null as no account.
                return GsonUtil.getGson().fromJson(json, UserAccount.class);
            }
        }catch (Exception e){}
        return null;
    }
}
