/*
 * Holds the app's session state in one shared instance: user ids, VIP flag, login and profile
 * beans, and cached config, location and message data. Ids and the VIP flag are written to both a
 * field and SPUtils preferences, and their getters prefer the field, falling back to preferences
 * when it is empty. loginData and userData read the other way round: they parse stored JSON first
 * and let a non-null field override it. The companion's save methods fill this state from server
 * beans, and deleteLoginDataInfo resets it on logout.
 */
package com.garmeto.http

import com.common.entity.CityLocalBean
import com.common.entity.CityResultBean
import com.common.utils.EmptyUtils
import com.common.utils.SPUtils
import com.common.utils.StringUtils
import com.google.gson.Gson
import com.leo.netease.NimAccountSDK
import com.leo.netease.UserCache
import com.garmeto.http.entity.ConfigData
import com.garmeto.http.entity.IndustryTypeBean
import com.garmeto.http.entity.KeyValueTypeBean
import com.garmeto.http.entity.LoginData
import com.garmeto.http.entity.NewMessageData
import com.garmeto.http.entity.UserInfoData

class DataCenter {

    var swipeCount = 0

    private var cityDirec: String? = null

    var cityLocalBean: CityLocalBean? = null

    private var cityName: String? = null

    var cityResultBean: CityResultBean? = null

    private var isVip: Boolean? = null

    var latitude: Double = 0.toDouble()
        get() {
            // An unset value of 0.0 reads back as a fixed fallback latitude, so callers never see
            // zero; a real reading of exactly 0.0 is replaced too.
            return if (field == 0.toDouble()) 30.300436 else field
        }

    private var locationDetail: String? = null

    private var longUid: String? = null

    var longitude: Double = 0.toDouble()
        get() {
            // Same fallback rule as latitude: 0.0 returns a fixed default longitude.
            return if (field == 0.toDouble()) 120.314401 else field
        }
    var configData: ConfigData? = null

    var industryData: IndustryTypeBean?=null

    var keyValueData: KeyValueTypeBean?=null

    private var mLoginBean: LoginData? = null

    var newMessageData: NewMessageData?=null

    private var mUserBean: UserInfoData? = null

    var userData: UserInfoData?
        get() {
            // Preferences are read and parsed on every access, even when mUserBean is set and wins
            // below.
            val userBeanJson = SPUtils.getShareJson(USERDATA)
            var userBean: UserInfoData? = Gson().fromJson(userBeanJson, UserInfoData::class.java)
            if (mUserBean != null) {
                userBean = mUserBean
            }
            return userBean
        }
        set(userBean) {
            mUserBean = userBean
        }

    var loginData: LoginData?
        get() {
            // Same pattern as userData: the bean set by saveLoginDataInfo overrides the JSON
            // parsed from LOGINDATA, and a null field falls back to that stored JSON.
            val userBeanJson = SPUtils.getShareJson(LOGINDATA)
            var userBean: LoginData? = Gson().fromJson(userBeanJson, LoginData::class.java)
            if (mLoginBean != null) {
                userBean = mLoginBean
            }
            return userBean
        }
        set(loginData) {
            mLoginBean = loginData
        }

    private var mUid: String? = null

    val uid: String
        /**
         * JvmName keeps this property getter from clashing with the explicit getUid() on the JVM.
         */
        @JvmName("uidValue") get() = getUid()

    var autoHello: Boolean = true
    private var reviewSex: String = ""
    /**
     * 用户ID
     * @param uid
     */
    fun setUid(uid: String) {
        this.mUid = uid
        SPUtils.setShareString(USERID, uid)
    }


    fun getUid(): String {
        // An empty cached id, as after a process restart or logout, falls back to the persisted
        // USERID value.
        if (EmptyUtils.isEmpty(mUid)) {
            return SPUtils.getShareString(USERID)
        } else {
            return StringUtils.nullToStr(mUid)
        }
    }

    /**
     * 用户长ID
     * @param uid
     */
    fun setLongUid(uid: String) {
        this.longUid = uid
        SPUtils.setShareString(USERLONGID, uid)
    }

    fun getLongUid(): String {
        if (EmptyUtils.isEmpty(longUid)) {
            return SPUtils.getShareString(USERLONGID)
        } else {
            return StringUtils.nullToStr(longUid)
        }
    }

    val isLogin: Boolean
        get() = EmptyUtils.isNotEmpty(getUid())

    fun setIsVip(isVip: String) {
        // Only the exact string "1" counts as VIP; "0" or any other value stores false.
        this.isVip = (isVip == "1")
        SPUtils.setShareBoolean(ISVIP, isVip == "1")
    }

    fun getIsVip(): Boolean {
        return if (EmptyUtils.isEmpty(isVip))
            SPUtils.getShareBoolean(ISVIP)
        else
            isVip ?: false
    }

    fun setReViewSex(sex: String) {
        // Kept in memory only, unlike the other setters, so it is empty again after the process
        // restarts.
        reviewSex = sex
    }

    fun getReViewSex(): String {
        return reviewSex
    }

    private object Holder {
        val instance = DataCenter()
    }

    companion object {

        var type = 0

        val USERID = "USERID"

        val USERLONGID = "USERLONGID"

        val ISVIP = "ISVIP"
        val ISLAUNCHED = "ISLAUNCHED"

        val USERDATA = "USERDATA"
        val LOGINDATA = "LOGINDATA"

        val CITYNAME = "CITYNAME"
        val LATITUDE = "LATITUDE"
        val LONGITUDE = "LONGITUDE"
        val LOCATIONDETAIL = "LOCATIONDETAIL"
        @JvmField
        val instance: DataCenter = Holder.instance

        fun getInstance() = instance

        fun saveLoginDataInfo(bean: LoginData) {
            DataCenter.instance.setUid(bean.uid)
            // Both ids come from bean.uid here, whereas saveUserDataInfo takes the short id from
            // bean.id.
            DataCenter.instance.setLongUid(bean.uid)
            DataCenter.instance.setIsVip(bean.vip ?: "0")
            SPUtils.setShareString(USERID, bean.uid)
            DataCenter.instance.loginData=bean
            SPUtils.setShareJson(LOGINDATA, Gson().toJson(bean))
        }
        fun saveUserDataInfo(bean: UserInfoData) {
            DataCenter.instance.setUid(bean.id)
            DataCenter.instance.setLongUid(bean.uid)
            DataCenter.instance.setIsVip(bean.vip)
            // Only the in-memory copy is set; no USERDATA JSON is written here.
            DataCenter.instance.userData=bean
        }

        /**
         * 退出删除用户所有信息
         */
        fun deleteLoginDataInfo() {
            instance.setUid("")
            instance.setLongUid("")
            instance.setIsVip("0")
            SPUtils.setShareString(USERID, "")
            // Both the field and the stored JSON are cleared, since the loginData getter falls
            // back to preferences when the field is null.
            instance.loginData = null
            SPUtils.setShareJson(LOGINDATA, "")
            instance.userData = null
            instance.configData=null
            instance.industryData=null
            instance.keyValueData=null
            instance.newMessageData=null
            UserCache.clear()
            NimAccountSDK.removeUserInfo()
        }
    }
}
