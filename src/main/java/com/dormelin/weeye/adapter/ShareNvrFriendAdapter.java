/*
 * Shows a list of friend records as rows with an avatar, a remark name, an account number and a
 * check icon. The icon depends on each record's isDeal flag. Tapping the icon hands that record to
 * the owning ShareNvrFragment's shareDeviceToFriends. The avatar URL is passed through
 * CommonUtils.getDecodeImageUrl with the user info that was loaded once in the constructor.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.net.Uri;
import android.view.View;

import com.dormelin.weeye.R;
import com.dormelin.weeye.fragment.ShareNvrFragment;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.objects.nvrFriendInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.viewholder.NvrShareViewHolder;

public class ShareNvrFriendAdapter extends BaseQuickAdapter<nvrFriendInfo, NvrShareViewHolder> {

    private ShareNvrFragment mShareFragment;
    private UserInfo mUserInfo;

    public ShareNvrFriendAdapter(Context context, ShareNvrFragment shareNvrFragment) {
        super(R.layout.item_sharefriend);
        this.mShareFragment =shareNvrFragment;
        mUserInfo = CommonUtils.getUserInfo(context);
    }


    /**
     * Sets isDeal on every record whose user ID matches, and returns early when the list is empty.
     * It calls no notify method, so visible rows only change when the caller refreshes the
     * adapter.
     */
    public void changeDateByUserId(long userId, String isDeal){
        if (null == getData() || getData().size() == 0) {
            return;
        }
        for (nvrFriendInfo NVRF : getData()) {
            if(NVRF.getUserID() == userId) {
                NVRF.setIsDeal(isDeal);
            }
        }
    }


    @Override
    protected void convert(NvrShareViewHolder helper, nvrFriendInfo item) {
        final int position = helper.getLayoutPosition();
        // The record is read from getData at the layout position rather than taken from the item
        // argument, so the row shows whatever sits at that index.
        nvrFriendInfo nvrFriendInfo = getData().get(position);
        //好友头像
        helper.headIcon.setImageURI(Uri.parse(CommonUtils.getDecodeImageUrl(nvrFriendInfo.getImageUrl(),mUserInfo)));
        //好友昵称
        helper.userNickname.setText(nvrFriendInfo.getFriendMark());
        //好友账号
        helper.account_text.setText(nvrFriendInfo.getAccountNum());

        // Only the exact value "N" selects the _n icon; every other value selects the _p icon.
        if(nvrFriendInfo.getIsDeal().equals("N")){
            helper.shareCheck.setImageResource(R.mipmap.ic_checkbox_circle_big_n);
        }else{
            helper.shareCheck.setImageResource(R.mipmap.ic_checkbox_circle_big_p);
        }
        //分享到好友
        helper.shareCheck.setTag(position);
        helper.shareCheck.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int tag = (int) view.getTag();
                nvrFriendInfo nvrFriendInfo = getData().get(tag);
                mShareFragment.shareDeviceToFriends(nvrFriendInfo);
            }
        });

        // Both branches set the star's visibility because rows are recycled, and a reused row that
        // was once row 0 would otherwise keep its star.
        if(position == 0){
            helper.getConvertView().findViewById(R.id.ivIsStar).setVisibility(View.VISIBLE);
        }else{
            helper.getConvertView().findViewById(R.id.ivIsStar).setVisibility(View.GONE);
        }
    }
}
