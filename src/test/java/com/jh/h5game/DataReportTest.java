/*
 * Tests DataReportUtil's calls by the events they emit. Host records each event as a name, a space
 * and a JSON body, and the before step clears that list, so each test reads only its own events
 * through names(). Some tests also check what SPUtil stored and what PropertiesUtil and NumberUtil
 * return.
 */
package com.jh.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.applog.AppLog;
import com.lib.datareport.DataReportUtil;
import com.lib.datareport.constant.ConfigParam;
import com.lib.datareport.utils.NumberUtil;
import com.lib.datareport.utils.PropertiesUtil;
import com.lib.datareport.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

/** DataReportUtil as the app and the game call it, with TTReport and the AppLog stand-in behind it. */
@RunWith(RobolectricTestRunner.class)
public class DataReportTest {
    /**
     * One shared instance; init is called on it again before each test.
     */
    private final DataReportUtil report = DataReportUtil.getInstance();

    @Before
    public void init() {
        Host.observeEvents();
        report.init(RuntimeEnvironment.getApplication(), null);
        // Cleared after init so events emitted by init itself do not count.
        Host.EVENTS.clear();
    }

    @Test
    public void initStartsAppLogFromTheConfigWithTheFallbackChannel() {
        // Init logs the appId from the config and the channel jh_test under the datareport_sdk
        // tag.
        assertTrue(ShadowLog.getLogsForTag("datareport_sdk").stream()
                .anyMatch(log -> log.msg.equals("init appId=YOUR_TT_APPID, channel=jh_test")));
    }

    @Test
    public void eachCallReachesTheSdkWithItsValues() {
        report.register(map("username", "u1"));
        report.payment(map("username", "u1", "amount", "6.9", "isSucc", true));
        report.roleCreate(map("roleId", "r1", "roleName", "hero"));
        report.onEnter(map("username", "u1", "level", "1"));
        report.onUpgrade(map("username", "u1", "level", "7", "roleId", "r1"));
        assertEquals("[register, purchase, create_gamerole, log_in, update_level]", names());
        // Amount "6.9" is reported as 6: the fraction is cut, not rounded.
        assertTrue(Host.EVENTS.get(1).contains("\"currency_amount\":6}"));
        assertTrue(Host.EVENTS.get(3).contains("\"is_success\":true"));
        assertTrue(Host.EVENTS.get(4).contains("\"level\":7"));
        // register and a successful payment leave the user and its pay state stored.
        assertTrue(SPUtil.isExistUser("u1"));
        assertTrue(SPUtil.isPayState("u1"));

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        report.onCreate(activity);
        report.onStart();
        // Of these six calls only onResume and onPause emit events; both carry the activity's
        // class name and the last registered user, u1.
        report.onResume(null);
        report.onPause();
        report.onStop();
        report.onDestroy();
        assertTrue(Host.EVENTS.get(5).startsWith("page_resume {\"page\":\"android.app.Activity\",\"user_unique_id\":\"u1\"}"));
        assertEquals("page_pause {\"page\":\"android.app.Activity\",\"user_unique_id\":\"u1\"}", Host.EVENTS.get(6));

        report.init(RuntimeEnvironment.getApplication(), null);
        report.register(map("username", "u1"));
        // After a fresh init this register carries no user_unique_id.
        assertFalse(Host.EVENTS.get(7).contains("user_unique_id"));
        report.saveMonitorData();
        // saveMonitorData copies AppLog's ssid, did and iid into SPUtil.
        assertEquals(AppLog.getSsid(), SPUtil.getString("ssid", ""));
        assertEquals(AppLog.getDid(), SPUtil.getString("did", ""));
        assertEquals(AppLog.getIid(), SPUtil.getString("iid", ""));
    }

    @Test
    public void registrationAtTheConfigLevelHappensOncePerUser() {
        // Level 5 matches the LEVEL config value; reaching it registers the user once, while each
        // entry still logs in.
        report.onEnter(map("username", "u2", "level", "5"));
        report.onEnter(map("username", "u2", "level", "5"));
        assertEquals("[register, log_in, log_in]", names());
        Host.EVENTS.clear();
        report.onUpgrade(map("username", "u3", "level", "5", "roleName", "mage"));
        report.onUpgrade(map("username", "u3", "level", "5", "roleName", "mage"));
        // onUpgrade for a new user at that level also creates the role named in the call, once.
        assertEquals("[register, create_gamerole, update_level, update_level]", names());
    }

    @Test
    public void roleIsCreatedOncePerRoleIdElseRoleName() {
        report.roleCreate(map("roleId", "r2", "roleName", "same"));
        report.roleCreate(map("roleId", "r2", "roleName", "other"));
        // An empty or missing roleId falls back to roleName: r2 twice makes one event, and "same"
        // by name makes the second.
        report.roleCreate(map("roleId", "", "roleName", "same"));
        report.roleCreate(map("roleName", "same"));
        assertEquals(2, Host.EVENTS.size());
        assertTrue(Host.EVENTS.get(1).startsWith("create_gamerole {\"gamerole_id\":\"same\""));
    }

    @Test
    public void logoutStopsGuardedCallsUntilAReportingCall() {
        report.onCreate(Robolectric.buildActivity(Activity.class).setup().get());
        // After logout neither login nor onResume emits anything; register emits again and turns
        // onResume back on.
        report.logout(map());
        report.login(map("username", "u4"));
        report.onResume(null);
        assertEquals("[]", names());
        report.register(map("username", "u4"));
        report.onResume(null);
        assertEquals("[register, page_resume]", names());
    }

    @Test
    public void unknownReportTypeLeavesEveryCallANoOp() throws Exception {
        ConfigParam config = new ConfigParam();
        config.put("reportType", "unknown");
        Field cached = PropertiesUtil.class.getDeclaredField("configParam");
        Field chosen = DataReportUtil.class.getDeclaredField("dataReport");
        cached.setAccessible(true);
        chosen.setAccessible(true);
        try {
            // Puts a config with an unknown reportType in the cache and clears the chosen
            // reporter, so init must pick again.
            cached.set(null, config);
            chosen.set(null, null);
            report.init(RuntimeEnvironment.getApplication(), null);
            report.register(map("username", "u5"));
            report.payment(map("username", "u5", "amount", "6", "isSucc", true));
            report.onUpgrade(map("username", "u5", "level", "5"));
            assertEquals("[]", names());
            // With no reporter nothing is emitted and nothing is stored for the user.
            assertFalse(SPUtil.isExistUser("u5"));
        } finally {
            // Clears the injected config so later tests do not get it.
            cached.set(null, null);
        }
    }

    @Test
    public void numbersAreCutAtTheDotAndBadConfigIntsAreMinusOne() {
        // getValidStr for Integer cuts at the dot: "2.9" gives "2" and ".5" gives ""; for String
        // it returns the value unchanged.
        assertEquals("2", NumberUtil.getValidStr("2.9", Integer.class));
        assertEquals("", NumberUtil.getValidStr(".5", Integer.class));
        assertEquals("2.9", NumberUtil.getValidStr("2.9", String.class));
        ConfigParam config = new ConfigParam();
        config.put("n", "12");
        config.put("bad", "1x");
        assertEquals(12, config.getInt("n"));
        // getInt gives -1 both for a value that is not an integer and for a missing key.
        assertEquals(-1, config.getInt("bad"));
        assertEquals(-1, config.getInt("missing"));
    }

    private static String names() {
        StringBuilder names = new StringBuilder();
        for (String event : Host.EVENTS) {
            // Keeps the text before the first space of each event, joined like List.toString, for
            // example [register, log_in].
            names.append(names.length() == 0 ? "" : ", ").append(event.split(" ")[0]);
        }
        return "[" + names + "]";
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            // Arguments alternate key and value; keys must be Strings, and an odd count throws on
            // the last index.
            map.put((String) keyValues[i], keyValues[i + 1]);
        }
        return map;
    }
}
