/*
 * Connects the script side to several analytics SDKs through static methods. init stores the
 * activity and registers two Adjust routes, a change listener and a one-time read. Both routes
 * feed processAdjustAttribution, which caches the attribution's non-null fields as a JSON string
 * for getConversionDataStr. Most other methods forward to AnalyticsControl or UAEventTools. Before
 * forwarding, they turn JSON-string parameters into a JSONObject, Bundle or map and drop a "timed"
 * entry whose value is "true". Tag message results return through JSHelper. Several methods have
 * empty bodies and accept calls without effect.
 */
package com.zenbevio.csharp;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnAttributionReadListener;
import com.plugin.analytics.AnalyticsControl;
import com.plugin.analytics.UAEventTools;
import com.plugins.lib.base.OnCallBackDelegate;
import com.plugins.lib.base.OnCallBackListener;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsBridge {

    public static Activity activity;

    /**
     * Starts as "{}" so callers get a valid empty JSON object before any attribution arrives; each
     * processed attribution replaces it whole.
     */
    static private String conversionDataStr = "{}";

    public static void init(Activity activityIn) {
        // 设置Activity
        activity = activityIn;

        // Adjust 设置返回数据的回调
        AnalyticsControl.setAdjustCallBack(new OnAttributionChangedListener() {
            @Override
            public void onAttributionChanged(AdjustAttribution attribution) {
                // Runs whenever Adjust reports a changed attribution, so the cache follows later
                // updates.
                processAdjustAttribution(attribution);
            }
        });

        // 调用Adjust方法获取conversionData
        Adjust.getAttribution(new OnAttributionReadListener() {
            @Override
            public void onAttributionRead(AdjustAttribution attribution) {
                // Reads the attribution already known at startup. Whichever callback runs last
                // decides the cached string.
                processAdjustAttribution(attribution);
            }
        });
    }

    private static void processAdjustAttribution(AdjustAttribution attribution) {
        // A null attribution leaves the previous cached string as it is.
        if(attribution == null) {
            return;
        }

        // 生成一个Map数据，用于后续的JSON生成
        Map<String, String> data = new HashMap<>();
        // Null fields are skipped, so they become absent keys rather than JSON nulls. For example,
        // a token "abc" and a network "Organic" with everything else null give
        // {"trackerToken":"abc","network":"Organic"}; key order follows the HashMap and is not
        // fixed.
        if(attribution.trackerToken != null) { data.put("trackerToken", attribution.trackerToken); }
        if(attribution.trackerName != null) { data.put("trackerName", attribution.trackerName); }
        if(attribution.network != null) { data.put("network", attribution.network); }
        if(attribution.campaign != null) { data.put("campaign", attribution.campaign); }
        if(attribution.adgroup != null) { data.put("adgroup", attribution.adgroup); }
        if(attribution.creative != null) { data.put("creative", attribution.creative); }

        // 根据data生成JSON字符串
        JSONObject jsonObject = new JSONObject(data);
        String attributionStr = jsonObject.toString();

        // Fields that a newer attribution lacks disappear, because the whole string is replaced
        // rather than merged.
        conversionDataStr = attributionStr;
    }

    // 获取转换数据
    public static String getConversionDataStr() {
        return conversionDataStr;
    }

    /**
     * These profile setters have empty bodies, so the values they receive are not recorded.
     */
    public static void setAccountName(String accountName) {
    }

    public static void setAccountType(int accountType) {
    }

    public static void setLevel(int level) {
    }

    public static void setGender(int gender) {
    }

    public static void setAge(int age) {
    }

    public static void setGameServer(String gameServer) { }

    public static void setAddedProperty(String key, int addedValue) {
        AnalyticsControl.setAddedProperty(key, addedValue);
    }

    public static void setOnceProperty(String key, String value) {
        JSONObject pros = new JSONObject();

            // If put fails, the stack trace is printed and the empty object is still sent.
            try {
                pros.put(key,value);
            } catch (Exception e){
                e.printStackTrace();
            }
        AnalyticsControl.setOnceProperties(pros);
    }

    // 请求标签消息
    public static void requestTagMessage(boolean isLanding) {
        // On success the SDK string goes through as is.
        AnalyticsControl.requestTagMessage(isLanding, new OnCallBackDelegate() {
            @Override
            public void onSuccess(final String s) {
                // 成功
                JSHelper.callSDKMethod("onTagMessageSuccess",s);
            }

            // Only the numeric code reaches the script side, as a decimal string; for example,
            // code 3 becomes "3". The message s is not passed on.
            @Override
            public void onFailure(int i, final String s) {
                // 失败
                JSHelper.callSDKMethod("onTagMessageFailure", i + "");
            }
        });
    }

    // 账号登录
    // 通用
    public static void setAccount(String accountID, boolean isAnonymous) {
        // Logs the account at warning level under the "androidTest" tag before setting it as the
        // user id.
        Log.w("androidTest", "setAccount("+ accountID +", " + isAnonymous+ ')');
        AnalyticsControl.setUserId(accountID);
    }

    // 获取用户ID
    public static String getUserId() {
        return AnalyticsControl.getUserId();
    }

    // 获取账号DistinctId
    public static String getUserDistinctId() {
        return AnalyticsControl.getUserDistinctId();
    }

    // 普通onEvent事件
    public static void onEvent(String eventId, String eventLabel) {
        // eventLabel is passed to the ThinkingData event unchanged.
        AnalyticsControl.sendThinkingDataEvent(eventId, eventLabel);
    }

    // 不同平台的方法名及参数要一一对应，参数可根据实际情况定义
    public static void onBegin(String eventId) {
    }

    // 不同平台的方法名及参数要一一对应，参数可根据实际情况定义
    public static void onCompleted(String eventId) {
    }

    // 方法名及参数同上
    public static void onFailed(String eventId, String eventLabel) {
    }

    // 动态参数 设置公共属性
    public static void setPublicProperties(String props) {
        AnalyticsControl.setTDPublicEventProperties(props);
    }

    public static void clearPublicProperty(String value) {
        // 清理PublicEventProperty
        AnalyticsControl.clearTDPublicEventProperty(value);
    }
    public static void clearPublicProperties() {
        // 清理PublicEventProperties
        AnalyticsControl.clearTDPublicEventProperties();
    }


    // 付费，订单号、物品ID、价格、货币、渠道
    public static void sendPurchaseEvent(String orderID, String productId, double price, String currency, String channel) {
        // The SDK call receives only price, currency and channel.
        AnalyticsControl.sendPurchaseEvent(price, currency, channel);
    }

    public static void logPurchaseEvent(float price, String currency, String referrer) {
        AnalyticsControl.sendPurchaseEvent(price, currency, referrer);
    }

    // 用户属性 - 单个属性及其值
    public static void setUserProperty(String attr, String value) {
        JSONObject pros = new JSONObject();

        // 根据属性，设置值
        try {
            // As in setOnceProperty, a failed put prints the trace and the empty object is still
            // sent.
            pros.put(attr,value);
        } catch (Exception e){
            e.printStackTrace();
        }

        // 调用
        AnalyticsControl.setUserProperties(pros);
    }

	// 获取TD预置属性
	public static String getTDPresetProperty() {
        return AnalyticsControl.getTDPresetProperty();
    }

    // 用户属性 - json格式
    public static void setUserProperties(String propertiesStr) {
        try {
            // Invalid JSON throws here, so the trace is printed and no properties are set.
            JSONObject pros = new JSONObject(propertiesStr);

            AnalyticsControl.setUserProperties(pros);
        } catch(JSONException e) {
            e.printStackTrace();
        }
    }

    // 发送FireBase事件
    public static void sendFirebaseEvent(String eventId, final String params) {
		// Each value is read with getString, which turns numbers and booleans into text. For
		// example, {"level":3,"timed":true} gives a bundle with level="3" and no timed entry. If
		// params does not parse, the empty bundle is still sent with the event.
		Bundle bundle = new Bundle();
        try {
            JSONObject paramObj = new JSONObject(params);
            Iterator<String> itKeys = paramObj.keys();
            while (itKeys.hasNext()) {
                String key = itKeys.next();
                String value = paramObj.getString(key);
                // timed : true过滤掉
                if (key.equals("timed") && value.equals("true")) {
                	continue;
				}
				bundle.putString(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsControl.sendFirebaseEvent(eventId, bundle);
    }

	// 发送 AppsFlyer 事件（实际只按事件名发送Adjust事件，参数未使用）
	public static void sendAppsFlyerEvent(String eventId, final String params) {
        Map<String, String> paramMap = new HashMap<String, String>();
        try {
            JSONObject paramObj = new JSONObject(params);
            Iterator<String> itKeys = paramObj.keys();
            while (itKeys.hasNext()) {
                String key = itKeys.next();
                String value = paramObj.getString(key);
                // timed : true过滤掉
                if (key.equals("timed") && value.equals("true")) {
                    continue;
                }
                paramMap.put(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsControl.sendAdjustEventWithName(eventId);
	}

	// 发送FaceBook事件
    public static void sendFacebookEvent(String eventId, final String params) {
        // Uses the same filtering as sendFirebaseEvent; a parse failure leaves the bundle empty,
        // and the event is still sent.
        Bundle bundle = new Bundle();
        try {
            JSONObject paramObj = new JSONObject(params);
            Iterator<String> itKeys = paramObj.keys();
            while (itKeys.hasNext()) {
                String key = itKeys.next();
                String value = paramObj.getString(key);
                // timed : true过滤掉
                if (key.equals("timed") && value.equals("true")) {
                    continue;
                }
                bundle.putString(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AnalyticsControl.sendFacebookEvent(eventId, bundle);
    }

    // 设置FireBase用户属性
    public static void setFirebaseUserProperty(String name, String property) {
        AnalyticsControl.setFirebaseUserProperty(name, property);
    }

// Deeplink
    // 重新请求深度链接
    public static void requestDeepLink() {
        // The response is ignored here; getDeeplink queries AnalyticsControl separately to read
        // the link.
        AnalyticsControl.requestDeepLink(new OnCallBackListener() {
            @Override
            public void onCallBack(String s) {
            }
        });
    }

    // 获取Deeplink
    public static String getDeeplink() {
        // 调用静态方法获取DL数据
        String tempDlString = AnalyticsControl.getDeepLink();

        // Writes the link to the warning log under "androidTest" before returning it.
        Log.w("androidTest", "getDeeplink");
        Log.w("androidTest", tempDlString);

        // 返回
        return tempDlString;
    }

    public static void sendAdSenseShow(String channel) {
        AnalyticsControl.sendAdSenseShow(channel);
    }

    public static void sendAdSenseButtonShow(String buttonId, String channel) {
        AnalyticsControl.sendAdSenseButtonShow(buttonId, channel);
    }

    public static void sendAdSenseButtonClick(String buttonId, String channel) {
        AnalyticsControl.sendAdSenseButtonClick(buttonId, channel);
    }

    /**
     * eCPM is passed as text, unchanged.
     */
    public static void sendAdSenseShowAd(String adName, String eCPM) {
        AnalyticsControl.sendAdSenseShowAd(adName, eCPM);
    }

    public static void sendAdSenseRewarded(String adName, String eCPM) {
        AnalyticsControl.sendAdSenseRewarded(adName, eCPM);
    }

    public static void levelCompleted(String level) {
        UAEventTools.levelCompleted(level);
    }

    public static void useItem(String itemName) {
        UAEventTools.useItem(itemName);
    }

    public static void revived() { UAEventTools.revived(); }

    public static void taskCompleted(String taskName) {
        UAEventTools.taskCompleted(taskName);
    }

    // 第二个参数为事件数值
    public static void customEvent(String eventName, int eventValue) {
        // eventValue goes to UAEventTools as an int, with no scaling.
        UAEventTools.customEvent(eventName, eventValue);
    }

    /**
     * Has an empty body, so a timed event is not closed here.
     */
    public static void endTimedEvent(String eventID) {
        // 不需要
    }

    // 空实现
    public static void onUse(String item, int count) {
    }

    /**
     * Like onUse, the economy and lifecycle hooks from here down have empty bodies and record
     * nothing.
     */
    public static void onPurchase(String item, int count, int price) {
    }

    public static void onReward(int amount, String reason) {
    }

    public static void onChargeRequest(String orderId, String productId, int amount, String currency, int virtualAmount, String channel) {
    }

    public static void onChargeSuccess(String orderId) {
    }

    /**
     * The lifecycle hooks below do not forward anything to the analytics SDKs.
     */
    public static void onStart() {
    }

    public static void onStop() {
    }

    public static void onPause() {
    }

    public static void onResume() {
    }

    public static void onDestroy() {
    }
}
