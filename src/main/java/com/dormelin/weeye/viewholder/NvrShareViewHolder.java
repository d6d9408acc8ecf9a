/*
 * Keeps a row's four views, found by id once when the holder is made, so binding sets the avatar,
 * the names and the check mark without searching the layout again.
 */
package com.dormelin.weeye.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.recyclerview.BaseViewHolder;
import com.facebook.drawee.view.SimpleDraweeView;

/**
 * Row of R.layout.item_sharefriend: a friend's avatar, remark name, account and share check.
 */
public class NvrShareViewHolder extends BaseViewHolder {

    /**
     * A Fresco view, so the avatar can be loaded from a URI.
     */
    public SimpleDraweeView headIcon;
    public TextView userNickname;
    public TextView account_text;
    public ImageView shareCheck;

    public NvrShareViewHolder(View view) {
        super(view);
        headIcon = (SimpleDraweeView) view.findViewById(R.id.head_icon);
        userNickname = (TextView) view.findViewById(R.id.user_nickname);
        account_text = (TextView) view.findViewById(R.id.account_text);
        shareCheck = (ImageView) view.findViewById(R.id.share_check);
    }
}
