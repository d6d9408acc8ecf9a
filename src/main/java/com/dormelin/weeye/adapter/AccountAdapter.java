/*
 * Lists saved user accounts on the login screen, each row showing the account text and a delete
 * control. Tapping delete opens a confirmation dialog whose two buttons each get an
 * AccountDelClick. Only the confirming one removes the row, passes the remaining list back to the
 * LoginActivity to be saved, and tells that activity when the list has become empty.
 */
package com.dormelin.weeye.adapter;

import android.content.DialogInterface;
import android.view.View;

import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.user.LoginActivity;
import com.dormelin.weeye.objects.UserInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.utils.CommonUtils;
import com.dormelin.weeye.viewholder.AccountViewHolder;

public class AccountAdapter extends BaseQuickAdapter<UserInfo, AccountViewHolder> {


    /**
     * Typed as LoginActivity rather than a plain Context because deletion calls its
     * saveAccountData and showHideStatus methods.
     */
    private LoginActivity mContext;

    public AccountAdapter(LoginActivity mContext) {
        super(R.layout.item_account);
        this.mContext = mContext;
    }


    @Override
    protected void convert(AccountViewHolder helper, UserInfo item) {

        helper.accountDel.setVisibility(View.VISIBLE);

        helper.account.setText(item.getUserAccount());
        // The row position is stored on the delete view so the click handler can look the account
        // up again when the tap happens.
        helper.accountDel.setTag(helper.getLayoutPosition());

        helper.accountDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int postition = (int) v.getTag();
                UserInfo userInfo = getItem(postition);
                CommonUtils.showDlg(mContext, mContext.getString(R.string.android_app_name),
                        mContext.getString(R.string.alert_delete) + " "
                                + userInfo.getUserAccount() + " ?",
                        mContext.getString(R.string.com_ok), new AccountDelClick(postition, false),
                        mContext.getString(R.string.com_cancel), new AccountDelClick(postition, true),
                        false);
            }
        });

    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id follows the slot, not the account, once a deletion
        // shifts later rows up.
        return position;
    }

    class ViewHolder {

    }

    private class AccountDelClick implements DialogInterface.OnClickListener {
        private int mPosition;
        /**
         * When true the click only dismisses the dialog; the constructor always overwrites this
         * default.
         */
        private boolean isCancel = true;

        AccountDelClick(int postition, boolean isCancel) {
            mPosition = postition;
            this.isCancel = isCancel;
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {

            dialog.dismiss();
            if (!isCancel) {
                // The item is removed before saving and before the emptiness check, so both see
                // the shortened list.
                remove(mPosition);
                mContext.saveAccountData(getData());
                if (getData().size() == 0) {
                    mContext.showHideStatus();
                }
                notifyDataSetChanged();

            }
        }
    }

}
