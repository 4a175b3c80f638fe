/*
 * Sets up process-wide services at app start: the NIM messaging SDK first, then the request layer,
 * the LoadSir page-state callbacks with loading as the default, and the share SDK with the WeChat
 * app id and secret. NIM receives the credentials MainActivity saved after its last successful
 * login, plus notification and storage options; notifications and the custom attachment parser are
 * set up only in the main process.
 */
package com.garmeto

import android.os.Environment
import android.support.v4.content.ContextCompat
import android.text.TextUtils
import com.common.base.LoadingCallback
import com.common.request.RequestManager
import com.common.request.uploadfile.compress.storage.StorageUtil
import com.common.utils.ContextUtils
import com.kingja.loadsir.core.LoadSir
import com.leo.netease.NimAccountSDK
import com.leo.netease.UserCache
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.SDKOptions
import com.netease.nimlib.sdk.StatusBarNotificationConfig
import com.netease.nimlib.sdk.auth.LoginInfo
import com.netease.nimlib.sdk.msg.MsgService
import com.netease.nimlib.sdk.util.NIMUtil
import com.shareutil.ShareConfig
import com.shareutil.ShareManager
import com.garmeto.manager.Constants
import com.garmeto.utils.sessionparser.CustomAttachParser
import com.garmeto.widget.loadsir.ErrorCallback
import com.garmeto.widget.loadsir.TimeoutCallback

class MainApplication : ContextUtils() {

    override fun onCreate() {
        super.onCreate()
        //网易云信初始化
        initNim()
        //请求框架初始化
        RequestManager.instance.init()
        //加载显示界面管理器
        LoadSir.beginBuilder()
            .addCallback(ErrorCallback())
            .addCallback(LoadingCallback())
            .addCallback(TimeoutCallback())
            .setDefaultCallback(LoadingCallback::class.java)
            .commit()

        val shareConfig= ShareConfig.instance()
            .wxId(Constants.wx_appid)
            .wxSecret(Constants.wx_secret)
        ShareManager.init(shareConfig)
    }


    private fun initNim() {
        //网易云信SDK初始化
        NIMClient.init(this, loginInfo(), options())
        StorageUtil.init(this, null)
        // Application.onCreate runs in every process of the app, including the SDK's own ones, so
        // notifications and the attachment parser are switched on just once, in the main process.
        if (NIMUtil.isMainProcess(this)) {
            NIMClient.toggleNotification(true)
            NIMClient.getService(MsgService::class.java).registerCustomAttachmentParser(CustomAttachParser())
        }
    }

    private fun options():SDKOptions{
        val options = SDKOptions()
        val config = StatusBarNotificationConfig()
        config.titleOnlyShowAppName = true//通知栏标题仅仅显示应用名称
        // A notification tap lands in MainActivity, whose onParseIntent reads the messages carried
        // in the NOTIFY_CONTENT extra.
        config.notificationEntrance = MainActivity::class.java //点击通知栏时MainActivity为入口Activity界面
        config.notificationSmallIconId = R.mipmap.ic_launcher//通知栏smallIcon选择应用图标
        //状态栏闪烁灯设置
        config.ledARGB = ContextCompat.getColor(this, R.color.blue_press)
        // The LED blinks 1000 ms on and 1500 ms off, so one cycle lasts 2.5 seconds.
        config.ledOnMs = 1000
        config.ledOffMs = 1500
        config.showBadge = true//是否显示Notification Badge
        config.notificationFolded = true
        config.ring = true//消息提示音
        config.vibrate = true //消息振动
        //标记通知栏的配置为默认配置
        options.statusBarNotificationConfig = config
        // 配置 APP 保存图片/语音/文件/log等数据的目录
        val sdkPath = Environment.getExternalStorageDirectory().toString() + "/" + packageName + "/nim"
        // For a package named com.garmeto this resolves to the external storage root followed by
        // /com.garmeto/nim.
        options.sdkStorageRootPath = sdkPath
        options.preloadAttach = true    // 配置是否需要预先下载附件缩略图
        options.thumbnailSize = 360   //配置附件缩略图的尺寸大小
        return options
    }


    /**
     * Builds login info only when both the saved account and token are non-empty; otherwise init
     * receives null and no credentials. With both present, UserCache.account is filled here
     * already, before any login in MainActivity completes.
     */
    private fun loginInfo(): LoginInfo? {
        val account=NimAccountSDK.userAccount
        val token=NimAccountSDK.userToken
        if (!TextUtils.isEmpty(account) && !TextUtils.isEmpty(token)) {
            UserCache.account = account
            return LoginInfo(account, token)
        }
        return null
    }


}
