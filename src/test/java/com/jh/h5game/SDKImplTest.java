package com.jh.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.jh.h5game.bean.JHGameAction;
import com.jh.h5game.bean.RoleInfo;
import com.jh.h5game.db.OrderCancelDao;
import com.jh.h5game.db.PayInfoDao;
import com.jh.h5game.module.SDKImpl;
import com.jh.h5game.stub.PlatformServer;
import com.jh.h5game.utils.YLUtil;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** The jobs SDKImpl offers, after the launch has called its init, against the platform stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SDKImplTest {
    private static final Duration MINUTE = Duration.ofSeconds(60);
    /**
     * Each round of Host.until moves the main looper clock on by these 11 s while the order checks
     * are awaited.
     */
    private static final Duration RETRY = Duration.ofSeconds(11);
    private final SDKImpl sdk = SDKImpl.getInstance();

    @Before
    public void launch() throws Exception {
        Host.launchGranted();
        Host.report("tt_init");
    }

    @After
    public void stopHeart() {
        sdk.removeHeart();
    }

    @Test
    public void reportLogPostsTheEventWithTheCommonFields() throws Exception {
        // An empty fourth argument gives a report without an orderId key, while the common fields
        // are still added.
        sdk.reportLog("share", "start", "bob", "");
        JSONObject report = Host.report("share");
        assertEquals("start", report.getString("status"));
        assertEquals("bob", report.getString("userName"));
        assertFalse(report.has("orderId"));
        assertEquals("1001", report.getString("game_id"));
        assertEquals("android", report.getString("sys_platform"));
        assertEquals("YOUR_API_KEY", report.getString("access_token"));
    }

    @Test
    public void roleMilestonesReportAndReachTheAttributionSdk() throws Exception {
        // The level is passed as the string "3" and reaches the update_level event as the number
        // 3.
        RoleInfo role = role("r1", "3");
        sdk.submitRoleInfo(JHGameAction.CREATE_ROLE, role);
        assertEquals("amy", Host.report("create_role").getString("userName"));
        assertTrue(Host.EVENTS.get(0).startsWith("create_gamerole {\"gamerole_id\":\"r1\""));
        sdk.submitRoleInfo(JHGameAction.ENTER_SERVER, role);
        Host.report("enter_server");
        assertTrue(Host.EVENTS.get(1).startsWith("log_in"));
        // Level-up adds only an update_level event and logout adds nothing, which leaves three
        // events and, as the loop below shows, no level or logout reports.
        sdk.submitRoleInfo(JHGameAction.LEVEL_UP, role);
        sdk.submitRoleInfo(JHGameAction.ROLE_LOGOUT, role);
        assertEquals(3, Host.EVENTS.size());
        assertTrue(Host.EVENTS.get(2).startsWith("update_level {\"level\":3,\"user_unique_id\":\"amy\""));
        // Reports are sent one after another, so all earlier ones have arrived with this one.
        sdk.reportLog("sentinel", "start", "", "");
        Host.report("sentinel");
        for (PlatformServer.Report report : PlatformServer.REPORTS) {
            assertFalse(report.type.contains("level") || report.type.contains("logout"));
        }
    }

    @Test
    public void registrationReportsTheAccountAndItsTfLogComesBack() throws Exception {
        // The empty name gives neither a report nor an event; only carl's registration produces
        // one event.
        sdk.registerStatus("");
        sdk.registerStatus("carl");
        assertEquals("carl", Host.report("register").getString("userName"));
        // The tt_register report carrying the tt_finish status arrives after the register report.
        assertEquals("tt_finish", Host.report("tt_register").getString("status"));
        assertEquals(1, Host.EVENTS.size());
        assertTrue(Host.EVENTS.get(0).startsWith("register {\"method\":\"account\",\"is_success\":true"));
    }

    @Test
    public void paidOrderFoundByTheHeartbeatIsReportedAndDeleted() throws Exception {
        PayInfoDao pending = new PayInfoDao(YLUtil.getContext());
        pending.insert("o-need", "dan", 1L, 6);
        PlatformServer.putOrder("o-need", "need", 600);
        sdk.checkOrderInfo("dan");
        Host.until(RETRY, () -> pending.query("dan").isEmpty());
        JSONObject pay = Host.report("pay");
        assertEquals("o-need", pay.getString("orderId"));
        assertEquals("dan", pay.getString("userName"));
        assertTrue(Host.EVENTS.toString().contains("\"currency_amount\":600"));
    }

    @Test
    public void waitingOrderMovesToCancelTableAndIsAskedOnceMore() throws Exception {
        PayInfoDao pending = new PayInfoDao(YLUtil.getContext());
        OrderCancelDao cancelled = new OrderCancelDao(YLUtil.getContext());
        pending.insert("o-wait", "eve", 1L, 6);
        PlatformServer.putOrder("o-wait", "wait", 0);
        // The first check moves the waiting order from the pending table to the cancel table;
        // after removeHeart, a second check asks about the cancelled order once more and deletes
        // it, still with no pay report.
        sdk.checkOrderInfo("eve");
        Host.until(RETRY, () -> cancelled.query().size() == 1);
        assertTrue(pending.query("eve").isEmpty());
        sdk.removeHeart();

        sdk.checkOrderInfo("eve");
        Host.until(RETRY, () -> cancelled.query().isEmpty());
        assertTrue(PlatformServer.REPORTS.stream().noneMatch(r -> r.type.equals("pay")));
    }

    @Test
    public void heartbeatRunsEachMinuteUntilRemoved() throws Exception {
        PayInfoDao pending = new PayInfoDao(YLUtil.getContext());
        sdk.checkOrderInfo("fay");
        // The heartbeat starts with no rows, so after one minute of clock the late order can only
        // be found by a later beat.
        Host.advance(MINUTE, 1);
        pending.insert("o-late", "fay", 1L, 6);
        PlatformServer.putOrder("o-late", "done", 0);
        Host.until(RETRY, () -> pending.query("fay").isEmpty());

        sdk.removeHeart();
        pending.insert("o-later", "fay", 1L, 6);
        PlatformServer.putOrder("o-later", "done", 0);
        // Fifteen 11 s steps move the clock 165 s, more than two minutes, yet the row stays
        // because the heartbeat has been removed.
        Host.advance(RETRY, 15);
        assertEquals(1, pending.query("fay").size());
    }

    /**
     * The user name amy appears as the reports' userName and as the events' user_unique_id.
     */
    private static RoleInfo role(String id, String level) {
        RoleInfo role = new RoleInfo();
        role.roleId = id;
        role.roleName = "hero";
        role.gameLevel = level;
        role.userName = "amy";
        return role;
    }
}
