/*
 * Lists the sensitivity options as ArmingInfo rows and checks the one whose cfg.sensitivity
 * matches the current ArmingInfo held by the adapter.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.view.View;

import com.dormelin.weeye.R;
import com.dormelin.weeye.objects.ArmingInfo;
import com.dormelin.weeye.recyclerview.BaseQuickAdapter;
import com.dormelin.weeye.recyclerview.BaseViewHolder;

/**
 * Sensitivity choices: each row shows its text, and the row whose sensitivity equals the current
 * choice shows a check.
 */
public class MotionAdapter extends BaseQuickAdapter<ArmingInfo, BaseViewHolder> {

    private ArmingInfo mArmingInfo;

    public MotionAdapter(Context context, ArmingInfo armingInfo) {
        super(R.layout.item_motion);
        mContext = context;
        mArmingInfo = armingInfo;
    }

    public void setArmingInfo(ArmingInfo armingInfo) {
        // Only stores the new choice; the caller must refresh the list to move the check.
        mArmingInfo = armingInfo;
    }

    @Override
    protected void convert(BaseViewHolder helper, ArmingInfo item) {
        helper.setText(R.id.tv_name, item.desc);
        // A null current choice or any null cfg leaves the row unchecked instead of throwing.
        boolean checked = mArmingInfo != null && mArmingInfo.cfg != null && item.cfg != null
                && mArmingInfo.cfg.sensitivity == item.cfg.sensitivity;
        // INVISIBLE keeps the check's space so the row text stays aligned.
        helper.getView(R.id.iv_check).setVisibility(checked ? View.VISIBLE : View.INVISIBLE);
    }
}
