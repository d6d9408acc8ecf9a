/*
 * Robolectric tests of the friend features against the server that serverUp starts once, each test
 * beginning with saved login data cleared. addAcceptedFriendThenDelete sends a friend request
 * through the UI, then logs in as the other account to accept it from the alarm-system list and
 * delete it. It ends by checking the server's friend list. nvrSharedWithSecondFriend builds owner,
 * NVR and two friendships with direct server posts. It uses the UI only to tick sharing for the
 * second friend, then checks the server's share list. edit, shown and row search view trees in
 * dialogs and pull-to-refresh lists.
 */
package com.dormelin.weeye.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.R;
import com.dormelin.weeye.http.utils.DesUtils;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;

import com.dormelin.weeye.utils.CommonUtils;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.dormelin.weeye.jobs.AccountJobsTest.call;
import static com.dormelin.weeye.jobs.AccountJobsTest.loggedIn;
import static com.dormelin.weeye.jobs.AccountJobsTest.newAccount;
import static com.dormelin.weeye.jobs.AccountJobsTest.registerOnServer;
import static com.dormelin.weeye.jobs.AccountJobsTest.tab;
import static com.dormelin.weeye.jobs.LiveViewJobsTest.post;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    @Before
    public void loggedOut() {
        // Runs before each test, so login data saved by an earlier test is gone when the app
        // starts.
        CommonUtils.clearAutoLoginData();
    }

    static EditText edit(View v) {
        // Depth-first; the first EditText in child order wins. The loop condition tests instanceof
        // before casting, so a leaf that is not an EditText returns null.
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static View shown(View v, int id) {
        // The same visible-only, depth-first id search: a view hidden by any ancestor fails
        // isShown and is skipped.
        if (v.getId() == id && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks row n of a pull-to-refresh list. */
    static void row(AppDriver app, String list, int n) throws Exception {
        // The list id is looked up by name at run time. An unknown name gives 0, which matches no
        // view, so shown returns null and getRefreshableView throws NullPointerException.
        int id = app.top().getResources().getIdentifier(list, "id", app.top().getPackageName());
        RecyclerView r = ((PullToRefreshRecyclerView) shown(app.top().getWindow().getDecorView(), id)).getRefreshableView();
        // Measuring and laying out at a fixed 1080x1920 makes the RecyclerView bind the rows that
        // fit, so findViewHolderForAdapterPosition can return a holder. A row that does not fit in
        // that height gives null, and itemView then throws.
        r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        r.layout(0, 0, 1080, 1920);
        r.findViewHolderForAdapterPosition(n).itemView.performClick();
        app.settle(2);
    }

    @Test
    public void addAcceptedFriendThenDelete() throws Exception {
        String other = newAccount();
        registerOnServer(other, "secret12");
        String me = newAccount();
        AppDriver app = loggedIn(me, "secret12");
        tab(app, 2);
        app.click("friend_add");
        // Confirming with the field still empty must give the toast_null_account toast. Only then
        // is the other account typed into the dialog's first EditText and confirmed again.
        app.dialog("positiveButton");
        assertEquals(app.top().getString(R.string.toast_null_account), app.toast());
        edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(other);
        app.dialog("positiveButton");
        assertEquals(app.top().getString(R.string.toast_deal_success), app.toast());
        // The request is answered from the other account: after logout and login, tab 1's
        // alarm-system list shows it as row 0, which is tapped and confirmed.
        AccountJobsTest.logout(app);
        AccountJobsTest.login(app, other, "secret12");
        tab(app, 1);
        app.click("tab_alarm_sys");
        row(app, "listview_layout", 0);
        app.dialog("positiveButton");
        tab(app, 2);
        // Tab 2 is the friend list, where the requester's account must now appear.
        assertTrue(app.screen(), app.screen().contains(me));
        // deleteFriend is clicked before and after row 0 is picked, and the delete is then
        // confirmed.
        app.click("deleteFriend");
        row(app, "friendListView", 0);
        app.click("deleteFriend");
        app.dialog("positiveButton");
        assertEquals(app.top().getString(R.string.toast_delete_success), app.toast());
        // Server check: the requester's friend list, fetched with a token from a fresh login, must
        // be an empty result array.
        assertTrue(call("initFriend.action", "userToken", token(me)).contains("\"result\":[]"));
    }

    static String token(String account) throws Exception {
        // Logs in on the server with the fixed test password, encoded by DesUtils, and pulls
        // userToken out of the raw reply with a regex. A token with characters outside \w would
        // not match, and the assertTrue fails.
        Matcher t = Pattern.compile("\"userToken\":\"(\\w+)\"")
                .matcher(call("app/user/login.action", "userAccount", account, "password", DesUtils.encode("secret12")));
        assertTrue(t.find());
        return t.group(1);
    }

    @Test
    public void nvrSharedWithSecondFriend() throws Exception {
        String owner = newAccount();
        // Setup goes straight to the server. The owner registers and binds the NVR serial. Each
        // friend registers, is invited by the owner and then answers with dealFriendShip, so both
        // friendships exist before the app starts.
        String ot = post("register.action", "userAccount=" + owner + "&password=secret12").getString("userToken");
        String nvr = post("addDeviceByUserID.action", "userToken=" + ot + "&snNum=PPNVR0000001").getString("deviceID");
        String[] friends = {newAccount(), newAccount()};
        for (String f : friends) {
            String ft = post("register.action", "userAccount=" + f + "&password=secret12").getString("userToken");
            post("insertFriend.action", "userToken=" + ot + "&friendAccount=" + f);
            post("dealFriendShip.action", "userToken=" + ft + "&friendAccount=" + owner);
        }
        AppDriver app = new AppDriver();
        AccountJobsTest.passSplash(app);
        AccountJobsTest.login(app, owner, "secret12");
        // The finally block deletes the NVR with the token the app holds after login, so the
        // binding goes even when an assertion fails.
        try {
            app.item("recyclerView", 1); // the NVR, after the camera behind it
            app.click("layout_share");
            int id = app.top().getResources().getIdentifier("listview_layout", "id", app.top().getPackageName());
            RecyclerView r = ((PullToRefreshRecyclerView) shown(app.top().getWindow().getDecorView(), id)).getRefreshableView();
            r.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            r.layout(0, 0, 1080, 1920);
            // Both friends must be listed. Row 1's share_check is ticked, and the check below
            // expects that row to be friends[1].
            assertEquals(2, r.getAdapter().getItemCount());
            r.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.share_check).performClick();
            app.settle(2);
            assertEquals(app.top().getString(R.string.toast_deal_success), app.toast());
            JSONArray list = post("getNvrShareList.action", "userToken=" + CommonUtils.getUserInfo(app.top()).getUserToken()
                    + "&nvrID=" + nvr).getJSONArray("result");
            // Only the first two entries are read. The one whose accountNum is friends[1] must
            // have isDeal Y, the other N, with the entry itself as the failure message.
            for (int i = 0; i < 2; i++) {
                JSONObject f = list.getJSONObject(i);
                assertEquals(f.toString(), f.getString("accountNum").equals(friends[1]) ? "Y" : "N", f.getString("isDeal"));
            }
        } finally {
            post("deleteNVR.action", "userToken=" + CommonUtils.getUserInfo(app.top()).getUserToken() + "&nvrID=" + nvr);
        }
    }
}
