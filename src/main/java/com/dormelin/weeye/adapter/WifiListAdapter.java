/*
 * Lists the networks a camera reports, decoding each SSID with BaseUtils.getDecodeString for
 * display and showing the raw signal value. The current network, set through setCurrent_wifi_name,
 * is matched against either the raw or the decoded SSID. A tap opens a password dialog, and its OK
 * hands the raw SSID, the typed password and the network's cfg to the hosting WifiSettingActivity.
 * So the adapter's context must be that activity.
 */
package com.dormelin.weeye.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.WifiSettingActivity;
import com.dormelin.weeye.objects.WifiInfo;
import com.dormelin.weeye.utils.BaseUtils;

import java.util.List;

/**
 * Wi-Fi networks seen by a camera, with its signal; the network it is on shows a check. Tapping a
 * network asks for its password and hands both to WifiSettingActivity.setWifiInfo.
 */
public class WifiListAdapter extends RecyclerView.Adapter<WifiListAdapter.ViewHolder> {

    private Context mContext;
    private List<WifiInfo> mList;
    /**
     * May hold a raw or a decoded SSID; null checks no row.
     */
    private String mCurrentWifiName;

    public WifiListAdapter(Context context, List<WifiInfo> list) {
        mContext = context;
        mList = list;
    }

    public void setCurrent_wifi_name(String currentWifiName) {
        mCurrentWifiName = currentWifiName;
        // Redraws all rows so the check moves.
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_wifi_list, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final WifiInfo info = mList.get(position);
        final String name = BaseUtils.getDecodeString(info.getSsid());
        holder.name.setText(name);
        // Shows the number the camera reported, with no unit or conversion.
        holder.signal.setText(String.valueOf(info.getSig()));
        boolean current = mCurrentWifiName != null
                && (mCurrentWifiName.equals(info.getSsid()) || mCurrentWifiName.equals(name));
        holder.check.setVisibility(current ? View.VISIBLE : View.INVISIBLE);
        // The decoded name only titles the dialog; the raw SSID is what gets sent.
        holder.itemView.setOnClickListener(v -> askPassword(info, name));
    }

    private void askPassword(final WifiInfo info, String name) {
        final EditText password = new EditText(mContext);
        // Masks the typed text.
        password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        password.setHint(R.string.toast_null_password);
        new AlertDialog.Builder(mContext)
                .setTitle(name)
                .setView(password)
                .setPositiveButton(R.string.com_ok, (dialog, which) -> ((WifiSettingActivity) mContext)
                        .setWifiInfo(info.getSsid(), password.getText().toString(), info.getCfg()))
                .setNegativeButton(R.string.com_cancel, null)
                .show();
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        TextView signal;
        ImageView check;

        ViewHolder(View itemView) {
            super(itemView);
            name = (TextView) itemView.findViewById(R.id.tv_wifi_name);
            signal = (TextView) itemView.findViewById(R.id.tv_common_wifi_level);
            check = (ImageView) itemView.findViewById(R.id.iv_check);
        }
    }
}
