/*
 * Holds a row's views, found once by id when the holder is made, so binding code can fill the
 * account text and wire the delete view.
 */
package com.dormelin.weeye.viewholder;

import android.view.View;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

/**
 * Row of R.layout.item_account: a saved account and its delete button.
 */
public class AccountViewHolder extends BaseViewHolder {

    public View accountDel;
    public TextView account;

    public AccountViewHolder(View view) {
        super(view);
        accountDel = view.findViewById(R.id.account_del);
        account = (TextView) view.findViewById(R.id.account);
    }
}
