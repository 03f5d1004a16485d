/*
 * Obtains the device OAID through MdidSdkHelper and stores the results in SPUtil's default
 * preferences. getDeviceIds first reads a PEM certificate from the app's assets and registers it,
 * retrying on later calls until that succeeds. It then starts the SDK with this object as the
 * listener, and the SDK's return code is logged and saved under oaid_code. When the SDK delivers
 * an IdSupplier, onSupport saves its flags and OAID and marks OAID as supported, so getOaid stays
 * empty until that callback has run. One shared instance is created under double-checked locking.
 */
package com.jh.h5game.utils;

import android.content.Context;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;
import com.bun.miitmdid.pojo.IdSupplierImpl;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * miit sdk
 */

public class MiitHelper1_0_26 implements IIdentifierListener {

    public static String TAG="jhh5";
    public String ASSET_FILE_NAME_CERT = "";
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private volatile static MiitHelper1_0_26 instance = null;
    private String oaid = "";
    /**
     * Static, unlike oaid, so the flag is shared by every instance, including ones built through
     * the public constructor.
     */
    private static boolean isSupportOaid = false;
    /**
     * Stays false after a failed certificate registration, so the next getDeviceIds call tries
     * again.
     */
    private boolean isCertInit = false;

    public static MiitHelper1_0_26 getInstance() {
        if(instance == null) {
            synchronized (MiitHelper1_0_26.class) {
                if(instance == null) {
                    instance = new MiitHelper1_0_26();
                }
            }
        }
        return instance;
    }

    public MiitHelper1_0_26() {

    }

    public  void init(){
        // Nothing here catches a load failure, so an UnsatisfiedLinkError reaches the caller.
        System.loadLibrary("nllvm1623827671");
    }

    /**
     * get the OAID
     */
    public void getDeviceIds(Context context) {

        if(!isCertInit) {
            try {
                //加载证书文件
                String certFile = context.getPackageName() + ".cert.pem";
                L.d("cert:" + certFile);
                // Only Error is caught here, so a RuntimeException from InitCert propagates out of
                // getDeviceIds.
                isCertInit = MdidSdkHelper.InitCert(context, loadPemFromAssetFile(context, certFile));
            } catch (Error e) {
                e.printStackTrace();
            }

            if (!isCertInit) {
                L.w("getDeviceIds: cert init failed");
            }
        }
        // Stays 0 when InitSdk throws an Error; 0 then falls to the unknown-code branch and is
        // saved as "0".
        int errCode = 0;
        try {
            //直接调用sdk
            errCode = MdidSdkHelper.InitSdk(context, true, this);

        } catch (Error e) {
            e.printStackTrace();
        }

        new IdSupplierImpl();

        // Each known return code only produces a log line and changes no control flow; under the
        // code logged as async, the OAID arrives later through onSupport.
        if (errCode == 1008616) {
            L.w("cert not init or check not pass");
        } else if (errCode == 1008612) {
            L.w("device not supported");
        } else if (errCode == 1008613) {
            L.w("failed to load config file");
        } else if (errCode == 1008611) {
            L.w("manufacturer not supported");
        } else if (errCode == 1008615) {
            L.w("sdk call error");
        } else if (errCode == 1008614) {
            L.i( "result delay (async)");
        } else if (errCode == 1008610) {
            L.i("result ok (sync)");
        } else {
            L.w("getDeviceIds: unknown code: " + errCode);
        }
        // Saved on every call, overwriting the previous code, failure codes included.
        SPUtil.getInstance().savaString("oaid_code",String.valueOf(errCode));
    }

    @Override
    public void onSupport(IdSupplier _supplier) {
        try {
            if(_supplier == null){
                L.w("onSupport: supplier is null");
                return;
            }
            L.d("isLimited:" + _supplier.isLimited());
            L.d("isSupported:" + _supplier.isSupported());

            // The saved value puts the supported flag first despite the key name: supported true
            // and limited false give true_false.
            String isLimited = _supplier.isLimited()?"true":"false";
            String isSupported = _supplier.isSupported()?"true":"false";
            SPUtil.getInstance().savaString("isLimited",isSupported+"_"+isLimited);
           this.oaid= _supplier.getOAID();
            SPUtil.getInstance().savaString("oaid",this.oaid);
            L.d("oaid:" + oaid);
            // Set even when getOAID returns null or empty; it is skipped only if a supplier call
            // above throws.
            setIsSupportOaid(true);
        } catch (Exception e) {
            L.d("onSupport ERR:" + e.getMessage());
            e.printStackTrace();
        }
    }

    public String getOaid(){
        return this.oaid;
    }

    public boolean isSupportOaid(){
        return isSupportOaid;
    }

    public void setIsSupportOaid(boolean support){
        isSupportOaid = support;
    }

    /**
     * load cert file
     */
    public static String loadPemFromAssetFile(Context context, String certFile) {
        InputStream is = null;
        try {
            is = context.getAssets().open(certFile);
            // Each line is re-joined with a trailing newline, so a two-line file always ends in \n
            // and any original line endings become \n.
            BufferedReader br = new BufferedReader(new InputStreamReader(is));
            StringBuilder builder = new StringBuilder();
            String line;
            while ((line = br.readLine()) != null) {
                builder.append(line);
                builder.append('\n');
            }
            return builder.toString();
        } catch (IOException e) {
            L.e("loadPemFromAssetFile failed");
            // On a read failure the caller still gets a string, so getDeviceIds goes on to InitSdk
            // instead of aborting.
            return "";
        } finally {
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
