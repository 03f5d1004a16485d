/*
 * Process-wide holder for a channel id, a MiitHelper1_0_26 reference and string SDK settings,
 * reached through the lazily created instance from instantce(). JHMainActivity fills the map and
 * the channel id at startup, and other code reads them later.
 */
package com.jh.h5game.bean;

import com.jh.h5game.utils.MiitHelper1_0_26;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class JHConfig implements Serializable {

    private String channelId;
    private MiitHelper1_0_26 miitHelper;
    /**
     * setSdkConfigMap replaces this map as a whole, so entries added with put before that call are
     * lost.
     */
    private Map<String, String> sdkConfigMap = new HashMap<>();
    private static final long serialVersionUID = 1L;
    private static JHConfig config;

    private JHConfig() {

    }

    /**
     * The lock is taken only while no instance exists yet; later calls return the stored one
     * directly.
     */
    public static JHConfig instantce() {
        if (config == null) {
            synchronized (JHConfig.class) {
                if (config == null) {
                    config = new JHConfig();
                }
            }
        }
        return config;
    }


    public String getChannelId() {
        return channelId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }


    public MiitHelper1_0_26 getMiitHelper() {
        return miitHelper;
    }

    public void setMiitHelper(MiitHelper1_0_26 miitHelper) {
        this.miitHelper = miitHelper;
    }

    /**
     * Writes into whichever map is current at the time of the call.
     */
    public void put(String key, String value) {
        this.sdkConfigMap.put(key, value);
    }


    public Map<String, String> getSdkConfigMap() {
        return sdkConfigMap;
    }

    public void setSdkConfigMap(Map<String, String> sdkConfigMap) {
        this.sdkConfigMap = sdkConfigMap;
    }

}
