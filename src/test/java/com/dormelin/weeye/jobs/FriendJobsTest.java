package com.dormelin.weeye.jobs;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import com.dormelin.weeye.AppDriver;
import com.dormelin.weeye.R;
import com.dormelin.weeye.http.utils.DesUtils;
import com.dormelin.weeye.pulltorefresh.PullToRefreshRecyclerView;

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
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {

    @BeforeClass
    public static void server() throws Exception {
        AppDriver.serverUp();
    }

    static EditText edit(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = edit(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    static View shown(View v, int id) {
        if (v.getId() == id && v.isShown()) return v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View f = shown(((ViewGroup) v).getChildAt(i), id);
            if (f != null) return f;
        }
        return null;
    }

    /** Clicks row n of a pull-to-refresh list. */
    static void row(AppDriver app, String list, int n) throws Exception {
        int id = app.top().getResources().getIdentifier(list, "id", app.top().getPackageName());
        RecyclerView r = ((PullToRefreshRecyclerView) shown(app.top().getWindow().getDecorView(), id)).getRefreshableView();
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
        app.dialog("positiveButton");
        assertEquals(app.top().getString(R.string.toast_null_account), app.toast());
        edit(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(other);
        app.dialog("positiveButton");
        assertEquals(app.top().getString(R.string.toast_deal_success), app.toast());
        AccountJobsTest.logout(app);
        AccountJobsTest.login(app, other, "secret12");
        tab(app, 1);
        app.click("tab_alarm_sys");
        row(app, "listview_layout", 0);
        app.dialog("positiveButton");
        tab(app, 2);
        assertTrue(app.screen(), app.screen().contains(me));
        app.click("deleteFriend");
        row(app, "friendListView", 0);
        app.click("deleteFriend");
        app.dialog("positiveButton");
        assertEquals(app.top().getString(R.string.toast_delete_success), app.toast());
        assertTrue(call("initFriend.action", "userToken", token(me)).contains("\"result\":[]"));
    }

    static String token(String account) throws Exception {
        Matcher t = Pattern.compile("\"userToken\":\"(\\w+)\"")
                .matcher(call("app/user/login.action", "userAccount", account, "password", DesUtils.encode("secret12")));
        assertTrue(t.find());
        return t.group(1);
    }
}
