/*
 * Checks the parts order recovery depends on, each without launching the app. The queue test first
 * drains the shared LineUpTaskHelp singleton, then records each task its listener is handed. The
 * table tests write to and read from PayInfoDao and OrderCancelDao through YLUtil's context. The
 * state test registers orders at PlatformServer and runs PurchasePayHelper.purchasePay, waiting on
 * the main looper until one of the three callbacks has recorded a result.
 */
package com.jh.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.jh.h5game.callback.JHOrderCallback;
import com.jh.h5game.db.OrderCancelDao;
import com.jh.h5game.db.PayInfoDao;
import com.jh.h5game.db.RechargeDBInfo;
import com.jh.h5game.stub.PlatformServer;
import com.jh.h5game.utils.LineUpTaskHelp;
import com.jh.h5game.utils.PurchasePayHelper;
import com.jh.h5game.utils.YLUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The rules order recovery rests on: the task queue, the two order tables, the state check. */
@RunWith(RobolectricTestRunner.class)
public class OrderRulesTest {

    @Test
    @SuppressWarnings("unchecked")
    public void queueRunsOneTaskAtATimeWithoutDuplicates() {
        // The queue is a singleton shared with other tests, so leftover tasks are removed by the
        // head's order id until checkTask reports none.
        LineUpTaskHelp<RechargeDBInfo> queue = LineUpTaskHelp.getInstance();
        while (queue.checkTask()) {
            queue.deleteTaskNoAll(queue.getFirst().getGame_order_id());
        }
        List<String> run = new ArrayList<>();
        // The listener turns each started task into its order id and an empty queue into "none",
        // so run shows the order of execution.
        queue.setOnTaskListener(new LineUpTaskHelp.OnTaskListener<RechargeDBInfo>() {
            @Override
            public void exNextTask(RechargeDBInfo info) {
                run.add(info.getGame_order_id());
            }

            @Override
            public void noTask() {
                run.add("none");
            }
        });
        // "a" starts at once; "b" waits behind it; the second "a" has an id already queued and
        // never runs, which is why run is still [a].
        queue.addTask(order("a", 0));
        queue.addTask(order("b", 0));
        queue.addTask(order("a", 1));
        assertEquals("[a]", run.toString());
        // exOk ends the running task and starts the next, giving [a, b]; ending b then finds no
        // task and adds "none".
        queue.exOk(order("a", 0));
        assertEquals("[a, b]", run.toString());
        queue.exOk(order("b", 0));
        assertEquals("[a, b, none]", run.toString());
        assertTrue(!queue.checkTask());
    }

    @Test
    public void tablesQueryPerUserAndDeleteEveryRowOfAnOrder() {
        PayInfoDao pending = new PayInfoDao(YLUtil.getContext());
        // Both p1 rows are kept, so the table holds several rows per order id and query filters by
        // user name only.
        pending.insert("p1", "ann", 5L, 6);
        pending.insert("p1", "ann", 6L, 6);
        pending.insert("p2", "ben", 7L, 30);
        assertEquals(2, pending.query("ann").size());
        RechargeDBInfo ben = pending.query("ben").get(0);
        assertEquals("p2", ben.getGame_order_id());
        assertEquals(30, ben.getAmount());
        // Rows read back from the pending table carry isCancel 0; the cancel table's rows carry 1.
        assertEquals(0, ben.getIsCancel());
        // Deleting p1 removes both of ann's rows and leaves ben's.
        pending.deleteAllByOrderId("p1");
        assertTrue(pending.query("ann").isEmpty());
        assertEquals(1, pending.query("ben").size());

        OrderCancelDao cancelled = new OrderCancelDao(YLUtil.getContext());
        cancelled.insert("c1", "ann", 5L, 6);
        cancelled.insert("c1", "ann", 6L, 6);
        cancelled.insert("c2", "ben", 7L, 6);
        // This table's query takes no user and gives every row, here three.
        assertEquals(3, cancelled.query().size());
        assertEquals(1, cancelled.query().get(0).getIsCancel());
        cancelled.deleteAllByOrderId("c1");
        assertEquals("c2", cancelled.query().get(0).getGame_order_id());
        assertEquals(1, cancelled.query().size());
    }

    @Test
    public void stateCheckBranches() throws Exception {
        PlatformServer.start();
        PlatformServer.putOrder("s-need", "need", 600);
        PlatformServer.putOrder("s-wait", "wait", 0);
        PlatformServer.putOrder("s-done", "done", 0);
        // A "need" order ends in onSucceed, which receives 600, the amount registered for it; a
        // "done" order ends in onFinish.
        assertEquals("succeed 600", check("s-need", 0));
        assertEquals("finish", check("s-done", 0));
        // Unknown to the platform: the answer is not JSON.
        assertEquals("finish", check("s-none", 0));
        // One more ask after "wait", then past the limit.
        assertEquals("cancel s-wait", check("s-wait", 1));
    }

    /**
     * Runs one state check and gives the first callback's result as text: "finish", "succeed "
     * plus the value passed, or "cancel " plus the order id.
     */
    private static String check(String orderId, int retries) throws Exception {
        String[] result = new String[1];
        PurchasePayHelper.getInstance().purchasePay(YLUtil.getContext(), orderId, 10, retries, new JHOrderCallback() {
            @Override
            public void onFinish() {
                result[0] = "finish";
            }

            @Override
            public void onSucceed(String order) {
                result[0] = "succeed " + order;
            }

            @Override
            public void onCancel(String order) {
                result[0] = "cancel " + order;
            }
        });
        // Each 20 ms step moves the main looper clock on, so re-asks the helper schedules on the
        // main thread run without real waiting.
        Host.until(java.time.Duration.ofMillis(20), () -> result[0] != null);
        return result[0];
    }

    /**
     * Builds a queue entry with only an order id, a user and the cancel flag set.
     */
    private static RechargeDBInfo order(String id, int isCancel) {
        RechargeDBInfo info = new RechargeDBInfo();
        info.setGame_order_id(id);
        info.setUser_name("u");
        info.setIsCancel(isCancel);
        return info;
    }
}
