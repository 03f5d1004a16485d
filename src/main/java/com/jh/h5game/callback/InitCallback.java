/*
 * Handles the game-init reply. When code is 0 and data.callback is not empty, it stores the
 * URL-decoded address under JHConstant.GAME, starts JHGameActivity with the same address as an
 * extra, and finishes the launch activity. Any other code, or an empty address, leaves the launch
 * screen open without a message.
 */
package com.jh.h5game.callback;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.jh.h5game.R;
import com.jh.h5game.constant.JHConstant;
import com.jh.h5game.utils.SPUtil;
import com.jh.h5game.utils.ToastUtil;
import com.jh.h5game.view.JHGameActivity;

import java.net.URLDecoder;

import org.json.JSONObject;

public class InitCallback implements IHttpCallback {

    private Activity activity;

    public InitCallback(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void finish(int ret, String json) {
        try {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.getInt("code") == 0) {
                jsonObject = jsonObject.getJSONObject("data");
                // getString throws when "callback" is missing, so control goes to the catch block
                // and the error toast is shown.
                String callbackUrl = jsonObject.getString("callback");
                if (!TextUtils.isEmpty(callbackUrl)) {
                    // Decoded as UTF-8; for example %2F becomes "/". The same decoded value is
                    // saved here and passed in the intent below.
                    SPUtil.getInstance().savaString(JHConstant.GAME, URLDecoder.decode(callbackUrl, "utf-8"));
                    Intent intent = new Intent(activity, JHGameActivity.class);
                    intent.putExtra(JHConstant.GAME, URLDecoder.decode(callbackUrl, "utf-8"));
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.jh_ac_enter, R.anim.jh_ac_out);
                    // Finishing here takes the launch screen off the back stack, so Back from the
                    // game does not return to it.
                    activity.finish();
                }
            }
        } catch (Exception e) {
            // Malformed JSON, a missing field or a decoding error all end here and show a long
            // toast.
            e.printStackTrace();
            ToastUtil.showLongToastSafe("请求出错");
        }
    }
}
