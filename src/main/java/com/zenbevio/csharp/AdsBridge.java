/*
 * Exposes the ad SDK to the script side as static calls, and most of them forward straight to
 * AdController. init creates the SDKConfig builder held in sdkConfig, builds it and passes the
 * result to AdController.init. start and useCNServer work on that same builder, so they need init
 * to have run first, or sdkConfig is still null. Server config is requested through
 * AnalyticsControl, cached in serverConfigStr and pushed to the script side on the UI thread.
 * Reward video results reach the script side the same way.
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.widget.RelativeLayout;

import com.plugin.analytics.AnalyticsControl;
import com.plugin.sdk.AdController;
import com.plugin.sdk.RewardedVideoListener;
import com.plugin.sdk.SDKConfig;
import com.plugins.lib.base.OnCallBackListener;

public class AdsBridge {

    // 广告SDK的设置信息
    private static SDKConfig.SDKConfigBuilder sdkConfig;

    // 事件列表
    public static int EVENT_TYPE_START = 1;
    /**
     * The five lifecycle codes run from 1 to 5; onLifeCycleEvent takes such a code, but its body
     * is empty, so no code changes behavior.
     */
    public static int EVENT_TYPE_STOP = 2;
    public static int EVENT_TYPE_RESUME = 3;
    public static int EVENT_TYPE_PAUSE = 4;
    public static int EVENT_TYPE_DESTROY = 5;

    /**
     * Once start sets this flag, no shown code clears it, so the work in start runs at most once
     * per process.
     */
    public static boolean s_isStart = false;

    private static String serverConfigStr = "";
    private static String rewardVideoValue = "";

    // 是否使用中国服务器
    private static boolean isUseTestServer = false;

    /*
    调用Ads系统的初始化函数
    activity: Activity空间
    layout 与 isTesting 未使用
    */
    public static void init(Activity activity, RelativeLayout layout, boolean isTesting) {
        // 获取SDK的配置信息
        sdkConfig = new SDKConfig.SDKConfigBuilder();
        // The builder is built with its defaults here; layout and isTesting are not read.
        SDKConfig adConfig = sdkConfig.build();

        // 初始化广告SDK
        AdController.init(activity, adConfig);
    }

    // 开始运行，只执行一次
    public static void start() {
        // A second or later call returns here, so the adaptive banner option and the reward
        // listener are each applied only once.
        if(s_isStart) { return; }
        s_isStart = true;

        // 使用自适应Banner
        sdkConfig.useAdaptiveBanner();

        // 设置 RewardedVideo事件
        setRewardVideoListener();
    }

    // 设置使用中国服务器
    public static void useCNServer() {
        // requestConstConfig reads this flag, so config requests made after this call ask the test
        // server.
        isUseTestServer = true;
        sdkConfig.useTestServer();
    }

    // 开始运行广告系统, 请求服务器广告配置
    public static void adControlerStart(String callbackName) {
        // callbackName goes through unchanged as the request's callback argument; the result still
        // arrives through setServerConfig.
        requestConstConfig(callbackName);
    }

    /*
    开始显示 InterstitialAdList
    展示广告，参数为场景值
    */
    public static void showInterstitialADWithScene(String value) {
        AdController.showInterstitial(value);
    }

    public static void showBottomADBannar(String value) {
        AdController.showBanner(value);
    }

    public static void hiddenBottomADBannar() {
        AdController.hideBanner();
    }

    /*
    显示程序内广告
    @param channelId：渠道 value
    @param uuid： 任意值（唯一）
    */
    public static void showInGameAD(String channelId, String uuid) {
        AdController.showInGameAds(channelId, uuid);
    }

    /*
        检测程序内广告是否准备完毕
    */
    public static boolean isInGameADready() {
        return AdController.isInGameAdsReady();
    }

    // 隐藏程序内广告
    public static void hiddenInGameAD() {
        AdController.hideInGameAds();
    }

    /*
    显示激励视频
    @param videoScene: 广告场景值
    */
    public static void showRewardVideoWithScene(String videoScene) {
        AdController.showRewardVideo(videoScene);
    }

    /*
    是否有广告可用
    isInterstitialReady
        插屏广告
    isBannerReady
        小条广告
    isRewardVideoReady
        激励视频
    */
    public static boolean isInterstitialReady() {
        return AdController.isInterstitialReady();
    }

    public static boolean isBannerReady() {
        return AdController.isBannerReady();
    }

    public static boolean isRewardVideoReady() {
        return AdController.isRewardVideoReady();
    }

    // 请求配置常量
    public static void requestConstConfig(final String callBack) {
        // The SDK callback may run off the UI thread, so the string is cached and forwarded inside
        // a Runnable posted to the UI thread. Until the first callback, getConfigConstant returns
        // the empty string.
        AnalyticsControl.requestConstConfig(isUseTestServer, callBack, new OnCallBackListener() {
            @Override
            public void onCallBack(final String s) {
                // Depends on GameActivity.app already being set when the response arrives.
                final Activity activity = GameActivity.app;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 获取配置字条串
                        serverConfigStr = s;

                        // 调用回调
                        JSHelper.callSDKMethodWithObject("setServerConfig",s);
                    }
                });
            }
        });
    }

    /**
     * Sends a null callback argument; the response is still cached and forwarded through
     * setServerConfig.
     */
    public static void setConfigConstantListener() {
        // 获取字条串，设置回调
        requestConstConfig(null);
    }

    // 返回服务器配置
    public static String getConfigConstant() {
        return serverConfigStr;
    }

    /**
     * Registers the reward video listener on the shared builder. Completion and failure each post
     * to the UI thread and pass rewardVideoValue to a different script method.
     */
    public static void setRewardVideoListener() {
        // 激励视频的回调函数
        sdkConfig.setRewardedAdListener(new RewardedVideoListener() {
            // Readiness is not pushed to the script side; isRewardVideoReady can be polled.
            @Override
            public void rewardVideoReady() {
            }
            @Override
            public void rewardVideoCompleted() {
                final Activity activity = GameActivity.app;
                activity.runOnUiThread(new Runnable() {
                    // 观看完成
                    @Override
                    public void run() {
                        // 视频播放完成事件，有回调值
                        JSHelper.callSDKMethod("onRewardVideoCompletedCallback", rewardVideoValue);
                    }
                });
            }

            @Override
            public void rewardVideoFailed() {
                final Activity activity = GameActivity.app;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // 视频播放失败事件
                        JSHelper.callSDKMethod("onRewardVideoFailedCallback", rewardVideoValue);
                    }
                });
            }
        });
    }

    // 设置是否使用个性化广告
    public static void setPersonalizedAds(boolean isPersonalizedAds) {
        AdController.setPersonalizedAds(isPersonalizedAds);
    }

    // 获取归因数据
    public static String getConversionData() {
        // Always returns an empty string; the attribution JSON is kept by
        // AnalyticsBridge.getConversionDataStr.
        return "";
    }

    // 判断是否显示同意政策弹窗，可以显示返回true
    public static boolean isShowForm() {
        return AdController.isShowForm();
    }

    // 重置同意政策本地存储
    public static void resetForm() {
        AdController.resetForm();
    }

    // 显示隐私条款表单
    public static void showForm() {
        // 需要主线程执行
        Activity activity = GameActivity.app;
        // The form is shown from a Runnable on the UI thread, so this method returns before the
        // form appears.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 调用显示表单接口
                AdController.showForm();
            }
        });
    }

    // 不需要
    public static void onLifeCycleEvent(int lifeEvent) {
    }
}
