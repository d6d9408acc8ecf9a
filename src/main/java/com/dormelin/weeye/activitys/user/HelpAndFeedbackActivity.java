/*
 * Shows a help-and-feedback menu whose two rows open the help screen or the feedback screen.
 */
package com.dormelin.weeye.activitys.user;

import android.os.Bundle;
import android.view.View;

import butterknife.OnClick;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;

public class HelpAndFeedbackActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback);
        initTitle();
    }

    private void initTitle() {
        // Only the title is set here; the row clicks are wired through the OnClick annotation
        // below.
        this.mCenter.setText(R.string.user_help_feedback);
    }

    @OnClick({R.id.layout_help, R.id.layout_feedback})
    public void onClick(View v) {
        // Each of the two bound rows maps to one screen; any other id that reaches this method
        // does nothing.
        switch (v.getId()) {
            case R.id.layout_help:
                start2Activity(ViewHelpActivity.class);
                break;
            case R.id.layout_feedback:
                start2Activity(FeedbackActivity.class);
                break;
        }
    }
}
