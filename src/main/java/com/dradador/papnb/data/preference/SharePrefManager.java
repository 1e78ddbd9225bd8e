/*
 * Keeps the app's local state in three SharedPreferences files, each opened once in the static
 * initializer. GUIDE holds the first-login flag and a download address, ACCOUNT holds the
 * signed-in user's profile fields and password, and SETTING holds the login and auto-login flags,
 * a notification flag and timestamps. setSysUser spreads a SysUser over one ACCOUNT key per field,
 * and getSysUser rebuilds one from the same keys, reading "" for any key that is missing. Every
 * write calls commit() on its own, so each setter is a separate synchronous disk write.
 * BaseApplication.instance must be non-null before this class is first used.
 */
package com.dradador.papnb.data.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.dradador.papnb.application.BaseApplication;
import com.dradador.papnb.module.profile.domain.SysUser;

public class SharePrefManager {

    /**
     * 其它杂项配置
     **/
    private static SharedPreferences SETTING;

    /**
     * Holds is_first_login and app_url; neither logout nor removeAcc touches this file, so both
     * values outlive a sign-out.
     */
    private static SharedPreferences GUIDE;
    /**
     * 用户帐号相关信息
     **/
    private static SharedPreferences ACCOUNT;

    /**
     * These are the on-disk preference file names, so renaming one leaves the data already saved
     * under the old name unread.
     */
    private static final String KEY_GUID_SHARED = "guid_shared";
    private static final String KEY_ACCOUNT_SHARED = "account_shared";
    private static final String KEY_SETTING_SHARED = "setting_shared";

    static {

        // Runs once, on first access to any member; a null BaseApplication.instance here fails
        // class initialization.
        GUIDE = BaseApplication.instance.getSharedPreferences(KEY_GUID_SHARED, Context.MODE_PRIVATE);
        ACCOUNT = BaseApplication.instance.getSharedPreferences(KEY_ACCOUNT_SHARED, Context.MODE_PRIVATE);
        SETTING = BaseApplication.instance.getSharedPreferences(KEY_SETTING_SHARED, Context.MODE_PRIVATE);

    }

    /**
     * Returns the wall-clock millis stored by setAppUpdateIntervalTime, or -1 if it was never set
     * or logout has since cleared SETTING.
     */
    public static long getAppUpdateIntervalTime() {
        return SETTING.getLong("app_update_interval_time", -1);
    }

    public static void setAppUpdateIntervalTime() {
        SETTING.edit().putLong("app_update_interval_time", System.currentTimeMillis()).commit();
    }

    /**
     * Each list id gets its own key, e.g. id 3 reads "LIST_VIEW_3_REFRESH_TIME"; -1 means that
     * list has no stored time.
     */
    public static long getRefreshTime(int listViewId) {
        return SETTING.getLong(String.format("LIST_VIEW_%1$d_REFRESH_TIME", listViewId), -1);
    }

    /**
     * Must build the key with the same format string as getRefreshTime, or the two no longer meet.
     */
    public static void setRefreshTime(int listViewId) {
        SETTING.edit().putLong(String.format("LIST_VIEW_%1$d_REFRESH_TIME", listViewId), System.currentTimeMillis()).commit();
    }

    /**
     * Each ACCOUNT setter below issues its own commit(), so its value is on disk before it
     * returns.
     */
    public static void setAccountAddress(String address) {
        ACCOUNT.edit().putString("account_address", address).commit();
    }

    public static void setAliasName(String AliasName) {
        ACCOUNT.edit().putString("aliasName", AliasName).commit();
    }

    public static void setCSNY(String CSNY) {
        ACCOUNT.edit().putString("csny", CSNY).commit();
    }

    public static void setEMSDZ(String EMSDZ) {
        ACCOUNT.edit().putString("emsdz", EMSDZ).commit();
    }

    public static void setGuid(String Guid) {
        ACCOUNT.edit().putString("guid", Guid).commit();
    }

    public static void setEmail(String Email) {
        ACCOUNT.edit().putString("email", Email).commit();
    }

    public static void setHYZK(String HYZK) {
        ACCOUNT.edit().putString("hyzk", HYZK).commit();
    }

    public static void setJG(String JG) {
        ACCOUNT.edit().putString("jg", JG).commit();
    }

    public static void setLastLoginDate(String LastLoginDate) {
        ACCOUNT.edit().putString("lastLoginDate", LastLoginDate).commit();
    }

    public static void setAccountLinkName(String linkName) {
        ACCOUNT.edit().putString("account_link_name", linkName).commit();
    }

    public static void setMZ(String MZ) {
        ACCOUNT.edit().putString("mz", MZ).commit();
    }

    public static void setMobile(String Mobile) {
        ACCOUNT.edit().putString("mobile", Mobile).commit();
    }

    public static void setPostcode(String Postcode) {
        ACCOUNT.edit().putString("postcode", Postcode).commit();
    }

    public static void setAccountQQ(String qq) {
        ACCOUNT.edit().putString("account_qq", qq).commit();
    }

    public static void setAccountUserTelephone(String telephone) {
        ACCOUNT.edit().putString("account_telephone", telephone).commit();
    }

    public static void setAccountUserCode(String userCode) {
        ACCOUNT.edit().putString("account_userCode", userCode).commit();
    }

    public static void setAccountName(String userName) {
        ACCOUNT.edit().putString("account_name", userName).commit();
    }

    public static void setUserType(String UserType) {
        ACCOUNT.edit().putString("userType", UserType).commit();
    }

    public static void setXB(String XB) {
        ACCOUNT.edit().putString("xb", XB).commit();
    }

    public static void setXL(String XL) {
        ACCOUNT.edit().putString("xl", XL).commit();
    }

    public static void setZZMM(String ZZMM) {
        ACCOUNT.edit().putString("zzmm", ZZMM).commit();
    }

    /**
     * Stored as given, under ACCOUNT, and returned unchanged by getAccountPwd; setSysUser never
     * writes it.
     */
    public static void setAccountPwd(String password) {
        ACCOUNT.edit().putString("account_pwd", password).commit();
    }

    /**
     * The login flag lives in SETTING, not ACCOUNT, so logout clears it along with the other
     * settings.
     */
    public static void setIsLogin(boolean isLogin) {
        SETTING.edit().putBoolean("setting_is_login", isLogin).commit();
    }

    /**
     * user must be non-null. With Android's putString, a null field removes its key, and the
     * matching getter then reads "".
     */
    public static void setSysUser(SysUser user) {
        setAccountAddress(user.getAddress());
        setAliasName(user.getAliasName());
        setCSNY(user.getCSNY());
        setEMSDZ(user.getEMSDZ());
        setEmail(user.getEmail());
        setGuid(user.getGuid());
        setHYZK(user.getHYZK());
        setJG(user.getJG());
        setLastLoginDate(user.getLastLoginDate());
        setAccountLinkName(user.getLinkName());
        setMZ(user.getMZ());
        setMobile(user.getMobile());
        setPostcode(user.getPostcode());
        setAccountQQ(user.getQQ());
        setAccountUserTelephone(user.getTelephone());
        setAccountUserCode(user.getUserCode());
        setAccountName(user.getUserName());
        // The two numeric fields are stored as decimal text, e.g. 2 becomes "2", which getSysUser
        // parses back with Integer.parseInt.
        setUserType("" + user.getUserType());
        setXB("" + user.getXB());
        setXL(user.getXL());
        setZZMM(user.getZZMM());
    }

    /**
     * Builds a new SysUser on every call from ACCOUNT alone; the password and login flags are not
     * part of it.
     */
    public static SysUser getSysUser() {
        SysUser user = new SysUser();
        user.setAddress(getAccountAddress());
        user.setAliasName(getAliasName());
        user.setCSNY(getCSNY());
        user.setEMSDZ(getEMSDZ());
        user.setEmail(getEmail());
        user.setGuid(getGuid());
        user.setHYZK(getHYZK());
        user.setJG(getJG());
        user.setLastLoginDate(getLastLoginDate());
        user.setLinkName(getAccountLinkName());
        user.setMZ(getMZ());
        user.setMobile(getMobile());
        user.setPostcode(getPostcode());
        user.setQQ(getAccountQQ());
        user.setTelephone(getAccountTelephone());
        user.setUserCode(getAccountUserCode());
        user.setUserName(getAccountName());
        // Both are stored as "" when no account is held; they then read 0, an unset int's value.
        user.setUserType(TextUtils.isEmpty(getUserType()) ? 0 : Integer.parseInt(getUserType()));
        user.setXB(TextUtils.isEmpty(getXB()) ? 0 : Integer.parseInt(getXB()));
        user.setXL(getXL());
        user.setZZMM(getZZMM());
        return user;
    }


    /**
     * All ACCOUNT getters default to "", so a cleared or never-written field cannot be told apart
     * from an empty one.
     */
    public static String getAccountAddress() {
        return ACCOUNT.getString("account_address", "");
    }

    public static String getAliasName() {
        return ACCOUNT.getString("aliasName", "");
    }

    public static String getCSNY() {
        return ACCOUNT.getString("csny", "");
    }

    public static String getEMSDZ() {
        return ACCOUNT.getString("emsdz", "");
    }

    public static String getEmail() {
        return ACCOUNT.getString("email", "");
    }

    public static String getGuid() {
        return ACCOUNT.getString("guid", "");
    }

    public static String getHYZK() {
        return ACCOUNT.getString("hyzk", "");
    }

    public static String getJG() {
        return ACCOUNT.getString("jg", "");
    }

    public static String getLastLoginDate() {
        return ACCOUNT.getString("lastLoginDate", "");
    }

    public static String getAccountLinkName() {
        return ACCOUNT.getString("account_link_name", "");
    }

    public static String getMZ() {
        return ACCOUNT.getString("mz", "");
    }

    public static String getMobile() {
        return ACCOUNT.getString("mobile", "");
    }

    public static String getPostcode() {
        return ACCOUNT.getString("postcode", "");
    }

    public static String Postcode() {
        return ACCOUNT.getString("mobile", "");
    }

    public static String getAccountQQ() {
        return ACCOUNT.getString("account_qq", "");
    }

    public static String getAccountTelephone() {
        return ACCOUNT.getString("account_telephone", "");
    }

    public static String getAccountUserCode() {
        return ACCOUNT.getString("account_userCode", "");
    }

    public static String getAccountName() {
        return ACCOUNT.getString("account_name", "");
    }

    public static String getUserType() {
        return ACCOUNT.getString("userType", "");
    }

    public static String getXB() {
        return ACCOUNT.getString("xb", "");
    }

    public static String getXL() {
        return ACCOUNT.getString("xl", "");
    }

    public static String getZZMM() {
        return ACCOUNT.getString("zzmm", "");
    }

    public static String getAccountPwd() {
        return ACCOUNT.getString("account_pwd", "");
    }

    public static void setAutoLogin(boolean isAutoLogin) {
        SETTING.edit().putBoolean("settting_auto_login", isAutoLogin).commit();
    }

    /**
     * Defaults to false, so auto-login stays off until setAutoLogin(true) is called.
     */
    public static boolean isAutoLogin() {
        return SETTING.getBoolean("settting_auto_login", false);
    }

    public static boolean isLogin() {
        return SETTING.getBoolean("setting_is_login", false);
    }

    public static void setSettingNotifyIsRead(boolean isReaded) {
        SETTING.edit().putBoolean("settting_notify_is_read", isReaded).commit();
    }

    public static boolean getSettingNotifyIsRead() {
        return SETTING.getBoolean("settting_notify_is_read", false);
    }

    /**
     * Wipes ACCOUNT and SETTING entirely, including refresh times, the update time, auto-login and
     * the notification flag; GUIDE is kept.
     */
    public static void logout() {
        ACCOUNT.edit().clear().commit();
        SETTING.edit().clear().commit();
    }

    /**
     * Unlike logout, this blanks only the listed ACCOUNT keys and the login flag. Auto-login,
     * timestamps, the guid entry and GUIDE keep their values. Fields are stored as "", not
     * removed.
     */
    public static void removeAcc() {
        setIsLogin(false);
        setAccountAddress("");
        setAliasName("");
        setCSNY("");
        setEMSDZ("");
        setEmail("");
        setHYZK("");
        setJG("");
        setLastLoginDate("");
        setAccountPwd("");
        setAccountLinkName("");
        setMZ("");
        setMobile("");
        setPostcode("");
        setAccountQQ("");
        setAccountUserTelephone("");
        setAccountUserCode("");
        setAccountName("");
        setUserType("");
        setXB("");
        setXL("");
        setZZMM("");
        setAccountPwd("");
    }

    /**
     * Defaults to true, so a fresh install counts as a first login until setFirstLogin(false) is
     * stored.
     */
    public static boolean isFirstLogin() {
        return GUIDE.getBoolean("is_first_login", true);
    }

    public static void setFirstLogin(boolean isFirstLogin) {
        GUIDE.edit().putBoolean("is_first_login", isFirstLogin).commit();
    }

    public static String getAppDownUrl() {
        return GUIDE.getString("app_url", "");
    }

    public static void setAppDownUrl(String appDownUrl) {
        GUIDE.edit().putString("app_url", appDownUrl).commit();
    }
}
