/*
 * Adapts the reporting interface to the AppLog SDK. init configures and starts AppLog with an app
 * id from config and a channel from HumeSDK, and the event methods pass register, login, purchase,
 * role and level events to GameReportHelper. Results are also written to shared preferences
 * (username, payer, role, and the AppLog ids in saveData), which lets DataReportUtil avoid
 * repeating events. onResume and onPause need the Activity stored by onCreate. tfLog posts each
 * tagged event to DataReportUtil's monitor listener on a new thread.
 */
package com.lib.datareport.bean;

import android.app.Activity;
import android.app.Application;
import android.text.TextUtils;
import android.util.Log;

import com.bytedance.applog.AppLog;
import com.bytedance.applog.IDataObserver;
import com.bytedance.applog.IEventObserver;
import com.bytedance.applog.ILogger;
import com.bytedance.applog.IOaidObserver;
import com.bytedance.applog.InitConfig;
import com.bytedance.applog.game.GameReportHelper;
import com.bytedance.hume.readapk.HumeSDK;
import com.lib.datareport.DataReportUtil;
import com.lib.datareport.constant.ConfigParam;
import com.lib.datareport.impl.AbstractDataReport;
import com.lib.datareport.utils.NumberUtil;
import com.lib.datareport.utils.PrintUtil;
import com.lib.datareport.utils.PropertiesUtil;
import com.lib.datareport.utils.SPUtil;

import java.util.Map;

import org.json.JSONObject;

public class TTReport extends AbstractDataReport {
	/**
	 * Config key for the AppLog app id, which is the only one of these keys read here.
	 */
	private String TT_APPID = "TT_APPID";
	private String TT_APPNAME = "TT_APPNAME";
	private String TT_APPKEY = "TT_APPKEY";

	private String TAG = "datareport_sdk";

	@Override
	public void init(final Application application, final Map<String, Object> initData) {
		if (application == null) {
			return;
		}
		ConfigParam cfgParam = PropertiesUtil.getConfigParam(application.getApplicationContext());
		String APPID = cfgParam.getString(TT_APPID);

		// The channel comes from HumeSDK; when it is empty, a fixed name is used so InitConfig
		// always gets a channel.
		String APPNAME = HumeSDK.getChannel(application);
		Log.i(TAG, "channel参数为："+APPNAME);
		if (TextUtils.isEmpty(APPNAME)) {
			APPNAME = "jh_test";
		}

		// Without an app id, nothing is set up with AppLog, including the observers below.
		if (TextUtils.isEmpty(APPID)) {
			return;
		}
		InitConfig config = new InitConfig(APPID, APPNAME);
		config.setUriConfig(0);
		config.setEnablePlay(true);
		config.setAbEnable(false);
		config.setLogger(new ILogger() {
			@Override
			public void log(String s, Throwable throwable) {
				Log.i(TAG, s);
			}
		});
		// Turns off encryption and compression of AppLog uploads; it is called before AppLog.init.
		AppLog.setEncryptAndCompress(false);
		config.setAutoStart(true);

		AppLog.init(application.getApplicationContext(), config);
		tfLog("init");
		Log.i(TAG, "tt init");

		// Both observers only write what AppLog reports to the log and change no state here.
		AppLog.addEventObserver(new IEventObserver() {
			@Override
			public void onEvent(String s, String s1, String s2, long l, long l1, String s3) {
				Log.d(TAG, "onEvent s:"+s+",s1:"+s1+",s2:"+s2+",l:"+l+",l1:"+l1+",s3:"+s3);
			}

			@Override
			public void onEventV3(String s, JSONObject jsonObject) {
				Log.i(TAG, "onEventV3 s:"+s+",jsonObject:"+jsonObject.toString());
			}
		});

		AppLog.addDataObserver(new IDataObserver() {
			@Override
			public void onIdLoaded(String did, String iid, String ssid) {
				Log.i(TAG, "onIdLoaded did:"+did+",iid:"+iid+"ssid:"+ssid);
			}

			@Override
			public void onRemoteIdGet(boolean changed, String oldDid, String newDid, String oldIid, String newIid, String oldSsid, String newSsid) {
				Log.i(TAG, "onRemoteIdGet changed:"+changed+",oldDid:"+oldDid+",newDid:"+newDid+",oldIid:"+oldIid+",newIid:"+newIid+",oldSsid:"+oldSsid+",newSsid:"+newSsid);
			}

			@Override
			public void onRemoteConfigGet(boolean changed, JSONObject remoteConfig) {
				Log.i(TAG, "onRemoteConfigGet changed:"+changed+",config:"+remoteConfig.toString());
			}

			@Override
			public void onRemoteAbConfigGet(boolean changed, JSONObject remoteConfig) {
				Log.i(TAG, "onRemoteAbConfigGet changed:"+changed+",config:"+remoteConfig.toString());
			}

			@Override
			public void onAbVidsChange(String s, String s1) {
				Log.i(TAG, "onAbVidsChange s:"+s+",s1:"+s1);
			}
		});

	}

	@Override
	public void saveData() {
		// Copies the three ids AppLog currently holds into shared preferences, under the keys
		// "ssid", "did" and "iid".
		String ssid = AppLog.getSsid();
		String did = AppLog.getDid();
		String iid = AppLog.getIid();
		Log.i(TAG, "tt  save ssid:"+ssid+",did:"+did+",iid:"+iid);
		SPUtil.putString("ssid",ssid);
		SPUtil.putString("did",did);
		SPUtil.putString("iid",iid);
	}

	@Override
	public void register(Map<String, Object> reqMap) {
		try {
			// Reports a successful account registration whatever the map holds, then saves the
			// username so DataReportUtil's isExistUser check skips a second register. If the event
			// call throws, the username is not saved.
			GameReportHelper.onEventRegister("account", true);
			tfLog("register");
			Log.i(TAG, "register");
			SPUtil.putUsername((String) reqMap.get("username"));
		} catch (Exception e) {
			PrintUtil.println(e.toString());
		}
	}

	/**
	 * Static, so the Activity from the latest onCreate is used by every instance until it is
	 * replaced.
	 */
	private static Activity mActivity;

	@Override
	public void onCreate(Activity activity)
	{
		TTReport.mActivity = activity;
		Log.i(TAG, "tt onCreate");
	}

	@Override
	public void onResume(Map<String, Object> initData) {
		// Until onCreate has stored an Activity, resume and pause are not passed to AppLog.
		if(mActivity == null){
			return;
		}
		AppLog.onResume(mActivity);
		Log.i(TAG, "tt onResume");
	}

	@Override
	public void onPause() {
		if(mActivity == null){
			return;
		}
		AppLog.onPause(mActivity);
		Log.i(TAG, "tt onPause");
	}

	@Override
	public void payment(Map<String, Object> reqMap) {
		Log.i(TAG, "tt payment");
		if (reqMap == null) return;
		try {
			// Only isSucc and amount are read; currency, product id and name go as null, with
			// quantity 1. The amount is cleaned by NumberUtil.getValidStr and parsed as an int. If
			// that fails, the exception is printed and the payer state is not saved.
			String currencyType = null;
			String productId = null;
			String productName = null;
			int quantity = 1;
			Boolean success = (Boolean) reqMap.get("isSucc");
			String amount = NumberUtil.getValidStr((String) reqMap.get("amount"), Integer.class);
			GameReportHelper.onEventPurchase(currencyType, productId, productName, quantity, null, null,
					success, Integer.parseInt(amount));
			SPUtil.putPayState((String) reqMap.get("username"));
			tfLog("payment");
			Log.i(TAG, "payment");
		} catch (Exception e) {
			PrintUtil.println(e.toString());
		}
	}

	@Override
	public void RoleCreate(Map<String, Object> reqMap) {
		Log.i(TAG, "tt RoleCreate");
		if (reqMap == null) return;
		try {
			String roleid = (String) reqMap.get("roleId");
			// Same key rule as DataReportUtil: roleId if non-empty, else roleName. Saving it lets
			// the caller skip a repeat creation.
			String rolename = TextUtils.isEmpty(roleid) ? (String) reqMap.get("roleName") : roleid;

			GameReportHelper.onEventCreateGameRole(rolename);
			SPUtil.putRole(rolename);
			Log.i(TAG, "RoleCreate");
		} catch (Exception e) {
			PrintUtil.println(e.toString());
		}
	}

	@Override
	public void onUpgrade(Map<String, Object> reqMap) {
		Log.i(TAG, "tt onUpgrade");
		if (reqMap == null) return;
		try {
			// The level is cleaned and parsed; a value that still fails to parse is caught and
			// printed, and no level event is sent.
			String rolelevel = NumberUtil.getValidStr((String) reqMap.get("level"), Integer.class);
			GameReportHelper.onEventUpdateLevel(Integer.parseInt(rolelevel));
			Log.i(TAG, "onUpgrade");
		} catch (Exception e) {
			PrintUtil.println(e.toString());
		}
	}

	@Override
	public void onEnter(Map<String, Object> reqMap) {
		// Only adds type "account" to the caller's map and sends nothing. DataReportUtil calls
		// login before this, so that login call does not see the value.
		reqMap.put("type", "account");
		Log.i(TAG, "tt onEnter");
	}

	@Override
	public void login(Map<String, Object> reqMap) {
		Log.i(TAG, "tt login");
		// 设置 Oaid 监听
		AppLog.setOaidObserver(new IOaidObserver() {
			@Override
			public void onOaidLoaded(Oaid oaid) {
				PrintUtil.println("oaid:"+oaid);
			}
		});
		if( reqMap == null ) return ;
		try {
			String accountType = (String) reqMap.get("type");
			String openId = (String) reqMap.get("username");
			GameReportHelper.onEventLogin(accountType, true);
			// The username doubles as AppLog's user unique id, which ties later events to that
			// account.
			AppLog.setUserUniqueID(openId);
			Log.i(TAG, "login");
		} catch (Exception e) {
			PrintUtil.println(e.toString());
		}
	}

	@Override
	public void onDestroy() {
		// Clearing the unique id drops the link to the account that login set.
		AppLog.setUserUniqueID(null);
		Log.i(TAG, "onDestroy");
	}

	/**
	 * Each call starts a new thread that logs and forwards "tt_" plus the event name, so init
	 * sends "tt_init". The monitor listener is therefore called off the caller's thread.
	 */
	public void tfLog(final String eventName){
		new Thread(){
			@Override
			public void run() {
				Log.i(TAG, "tfLog:"+eventName);
				DataReportUtil.getInstance().setMapData("tt_"+eventName);
			}
		}.start();
	}
}
