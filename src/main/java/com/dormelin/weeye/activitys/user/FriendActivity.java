/*
 * Shows the friend-square list inside a generic fragment container, titled with the friend title,
 * with the back arrow shown and the back text hidden.
 */
package com.dormelin.weeye.activitys.user;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.fragment.FriendSquareFragment;
import com.dormelin.weeye.utils.CommonUtils;

public class FriendActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This layout must contain fragment_content, which switchFragment uses as the container.
        setContentView(R.layout.activity_fragment_content);

        initView();
        switchFragment();
    }

    private void initView() {
        mCenter.setText(getString(R.string.friend_title));
        mBackBtn.setVisibility(View.VISIBLE);
        mBackText.setVisibility(View.GONE);
    }

    public void switchFragment() {
        FragmentTransaction tx = getSupportFragmentManager().beginTransaction();
        // Replace swaps out any fragment already in the container, and the new fragment is given
        // the user info from CommonUtils.
        tx.replace(R.id.fragment_content, FriendSquareFragment.newInstance(CommonUtils.getUserInfo(this)));
        tx.commit();
    }
}
