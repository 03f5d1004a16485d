/*
 * Launch screen that loads the SDK configuration, asks for phone and storage permissions and, once
 * they are granted, sends the game-init request whose callback opens the game screen. Control runs
 * from onCreate to initConfig to initPermission. The granted branch calls initData, while the
 * denied branch opens the app settings, and onResume repeats the request when the user comes back.
 * The permissionGranted flag and the interval timestamp carry that state from a denial to the next
 * resume.
 */
package com.jh.h5game;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.jh.h5game.bean.JHConfig;
import com.jh.h5game.callback.InitCallback;
import com.jh.h5game.constant.JHConstant;
import com.jh.h5game.constant.JHHttpConstant;
import com.jh.h5game.module.SDKImpl;
import com.jh.h5game.net.HttpClient;
import com.jh.h5game.net.JHMainHandler;
import com.jh.h5game.permission.PermissionUtil;
import com.jh.h5game.utils.ConfigUtil;
import com.jh.h5game.utils.L;
import com.jh.h5game.utils.ToastUtil;
import com.jh.h5game.utils.YLUtil;
import com.lib.datareport.DataReportUtil;

import java.util.HashMap;
import java.util.Map;

public class JHMainActivity extends AppCompatActivity {
    /**
     * Starts true so that the first onResume does not request permissions a second time; only the
     * denied callback sets it to false.
     */
    private boolean permissionGranted = true;
    /**
     * Time of the last denial, from System.nanoTime()/1000; onResume compares against it before
     * retrying.
     */
    private long interval;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.jh_h5_activity_main);
        // If the launch intent only brings an existing task to the front, this extra instance
        // finishes at once instead of running setup a second time.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        settingFullscreen();
        initConfig();
    }

    private void settingFullscreen() {
        int currentapiVersion = Build.VERSION.SDK_INT;
        if (currentapiVersion >= Build.VERSION_CODES.JELLY_BEAN) {
            if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
                // Each flag is a separate single-bit constant, so adding them gives the same value
                // as OR-ing them; the sticky immersive flag lets the bars show briefly on a swipe
                // and then hide again.
                int flags = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_FULLSCREEN + View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN + View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION + View.SYSTEM_UI_FLAG_LAYOUT_STABLE + View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                getWindow().getDecorView().setSystemUiVisibility(flags);
            } else {
                // Between Jelly Bean and Lollipop only the status bar is hidden; below Jelly Bean
                // no flags are set.
                getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
            }
        }
    }

    private void initData() {
        HttpClient.Builder builder = new HttpClient.Builder();
        Map<String, Object> param = new HashMap<>();
        // The game id is the only parameter sent; InitCallback reads the reply and opens the game
        // screen.
        param.put("game_id", ConfigUtil.getGameId(JHMainActivity.this));
        builder.setUrl(JHHttpConstant.INIT_GAME())
                .setParam(param)
                .setRequestType(201)
                .setCallback(new InitCallback(this));
        JHMainHandler.instance(this).post(builder);
    }


    private void initConfig() {
        ToastUtil.initToast(getApplication());
        // The config map has to be loaded before EVN_MODEL is read below.
        JHConfig.instantce().setSdkConfigMap(ConfigUtil.loadConfig(getApplication()));
        PermissionUtil.initPermission(getApplication());
        JHConfig.instantce().setChannelId(ConfigUtil.getChannelId(getApplication()));
        String evnModel = JHConfig.instantce().getSdkConfigMap().get(JHConstant.EVN_MODEL);
        // An empty value or "0" keeps the default ENVIRONMENT and so the production base URL; "1"
        // selects the debug URL and "2" the gray URL in JHHttpConstant. A value that is not a
        // number makes parseInt throw here.
        if (!TextUtils.isEmpty(evnModel)&&!evnModel.equals("0")) {
            JHHttpConstant.ENVIRONMENT = Integer.parseInt(evnModel);
        }
        initPermission();
    }

    private void initPermission() {
        // Logged on every attempt, including each retry started from onResume.
        SDKImpl.getInstance().reportLog("init", "start", "", "");
        PermissionUtil.permission("android.permission-group.PHONE", "android.permission-group.STORAGE")
                .callback(new PermissionUtil.SimpleCallback() {
                    @Override
                    public void onGranted() {
                        L.i("jhh5", "权限允许");
                        permissionGranted = true;
                        initData();
                        DataReportUtil.getInstance().init(YLUtil.getApplication(), null);
                    }

                    @Override
                    public void onDenied() {
                        L.i("jhh5", "权限不允许");
                        interval = System.nanoTime() / 1000;
                        permissionGranted = false;
                        PermissionUtil.openAppSettings();
                    }
                }).request();
        // Runs as soon as the request has been issued, without waiting for the result, and runs
        // again on every retry.
        SDKImpl.getInstance().init();
    }

    @Override
    protected void onResume() {
        super.onResume();
        settingFullscreen();
        // Retries only after a denial; this check runs each time the activity comes back to the
        // foreground, for example on return from the settings screen.
        if (!permissionGranted && System.nanoTime()/1000 - interval >= 2) {
            initPermission();
        }
    }
}
