/*
 * Shows visitor messages in two row layouts, chosen by message type: types "3" and "4" are voice
 * rows and every other type is a text row. Text rows of type "1" or "2" show a missed-call or
 * answered-call line with an icon. Voice rows show a red dot for type "3". Tapping a voice row
 * turns it into "4", hides the dot and asks the activity to play it. A long press on either kind
 * opens a small delete popup that calls the activity's deleteMsg. The casts require the context to
 * be a VisitorMessageActivity.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dormelin.weeye.R;
import com.dormelin.weeye.activitys.VisitorMessageActivity;
import com.dormelin.weeye.objects.VisitorMessage;
import com.dormelin.weeye.utils.DisplayUtil;
import com.dormelin.weeye.view.CommonPopupWindow;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class VisitorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * This is the caller's list, used by position. Tapping a voice row changes msgType on its
     * items in place.
     */
    private List<VisitorMessage> messageList;
    private Context context;

    /**
     * getItemViewType returns these values, and onCreateViewHolder matches them to pick a layout.
     */
    private int ITEM_TYPE_MESSAGE = 1;
    private int ITEM_TYPE_VOICE = 2;

    public VisitorAdapter(List<VisitorMessage> messageList, Context context){
        this.messageList = messageList;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // getItemViewType only yields these two types, so one of these branches is taken for every
        // row.
        if(viewType == ITEM_TYPE_MESSAGE){
            return new MessageHolder(LayoutInflater.from(context).inflate(R.layout.item_visitor_msg,parent,false));
        }else if(viewType == ITEM_TYPE_VOICE){
            return new VoiceHolder(LayoutInflater.from(context).inflate(R.layout.item_visitor_voice,parent,false));
        }

        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {

        if(holder instanceof MessageHolder){
            // The time header is shown only when the message's isShowTime flag is set, and is
            // hidden otherwise because holders are reused.
            if(messageList.get(position).isShowTime()){
                ((MessageHolder)holder).tv_time.setVisibility(View.VISIBLE);
                ((MessageHolder)holder).tv_time.setText(formatTime(messageList.get(position).getCreateDate()));
            }else{
                ((MessageHolder)holder).tv_time.setVisibility(View.GONE);
            }

            // Any type other than "1" or "2" leaves the text and image untouched.
            if(messageList.get(position).getMsgType().equals("1")){
                ((MessageHolder)holder).tv_msg.setText("呼叫了您一次，未接听");
                ((MessageHolder)holder).iv_msg.setImageResource(R.mipmap.img_visitor_msg_unaccept);
            }else if(messageList.get(position).getMsgType().equals("2")){
                ((MessageHolder)holder).tv_msg.setText("呼叫了您一次，已接听");
                ((MessageHolder)holder).iv_msg.setImageResource(R.mipmap.img_visitor_msg_accept);
            }

            ((MessageHolder)holder).ll_msg.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showDeletePop(view,position);
                    // Returning true consumes the long press, so no ordinary click fires after the
                    // popup opens.
                    return true;
                }
            });

        }

        if(holder instanceof VoiceHolder){
            if(messageList.get(position).isShowTime()){
                ((VoiceHolder)holder).tv_time.setVisibility(View.VISIBLE);
                ((VoiceHolder)holder).tv_time.setText(formatTime(messageList.get(position).getCreateDate()));
            }else{
                ((VoiceHolder)holder).tv_time.setVisibility(View.GONE);
            }
            ((VoiceHolder)holder).iv_voice.setBackgroundResource(R.mipmap.bg_visitor_voice_msg);

            // Type "3" shows the red dot and type "4" hides it; other types keep whatever
            // visibility the reused holder had.
            if(messageList.get(position).getMsgType().equals("4")){
                ((VoiceHolder)holder).iv_red_point.setVisibility(View.GONE);
            }else if(messageList.get(position).getMsgType().equals("3")){
                ((VoiceHolder)holder).iv_red_point.setVisibility(View.VISIBLE);
            }

            ((VoiceHolder)holder).tv_voice.setText(messageList.get(position).getVoiceDuration() + "s");

            ((VoiceHolder)holder).iv_voice.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    showDeletePop(view,position);
                    return true;
                }
            });


            ((VoiceHolder)holder).iv_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // The type is changed from "3" to "4" in the list itself, so later rebinds
                    // keep the dot hidden. The dot is also hidden directly so no rebind is needed.
                    // Playback is requested by position in both cases.
                    if(messageList.get(position).getMsgType().equals("3")){
                        messageList.get(position).setMsgType("4");
                        ((VoiceHolder)holder).iv_red_point.setVisibility(View.GONE);
                    }

                    ((VisitorMessageActivity)context).playVisitorMessage(position);
                }
            });

        }

    }

    private View view;
    /**
     * This field is replaced each time showDeletePop runs and is used only by that method.
     */
    private CommonPopupWindow.LayoutGravity layoutGravity;

    /**
     * Builds an 80×50 dp popup from item_pop_delete. Tapping its content hides that view and asks
     * the activity to delete the message at the position captured when the row was bound.
     */
    private void showDeletePop(View v,int position){

        CommonPopupWindow popWindow = new CommonPopupWindow(context,R.layout.item_pop_delete, DisplayUtil.dpToPx(context,80),DisplayUtil.dpToPx(context,50)){

            @Override
            protected void initView() {
                View view = getContentView();
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        view.setVisibility(View.GONE);
                        ((VisitorMessageActivity)context).deleteMsg(position);
                    }
                });
            }

            @Override
            protected void initEvent() {

            }

        };
        /*****下面三个属性是设置PopupWindow的位置****/
        layoutGravity = new CommonPopupWindow.LayoutGravity(129);

        layoutGravity.setHoriGravity(256);
        layoutGravity.setVertGravity(32);
        // The popup is placed against the long-pressed view using the gravity set above, with zero
        // x and y offsets.
        popWindow.showBashOfAnchor(v,layoutGravity,0,0);
    }


    @Override
    public int getItemViewType(int position) {
        // This is the same type test that onBindViewHolder relies on through the holder class:
        // only "3" and "4" become voice rows.
        if(messageList.get(position).getMsgType().equals("3") || messageList.get(position).getMsgType().equals("4")){
            return ITEM_TYPE_VOICE;
        }
        return ITEM_TYPE_MESSAGE;
    }

    @Override
    public int getItemCount() {
        return messageList.size();
    }


    class MessageHolder extends RecyclerView.ViewHolder{
        View view;
        TextView tv_time;
        LinearLayout ll_msg;
        TextView tv_msg;
        ImageView iv_msg;

        public MessageHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_time = view.findViewById(R.id.tv_time);
            ll_msg = view.findViewById(R.id.ll_msg);
            tv_msg = view.findViewById(R.id.tv_msg);
            iv_msg = view.findViewById(R.id.iv_msg);
        }
    }

    class VoiceHolder extends RecyclerView.ViewHolder{
        View view;
        TextView tv_time;
        ImageView iv_voice;
        ImageView iv_red_point;
        TextView tv_voice;

        public VoiceHolder(View itemView) {
            super(itemView);
            view = itemView;
            tv_time = view.findViewById(R.id.tv_time);
            iv_voice = view.findViewById(R.id.iv_voice);
            iv_red_point = view.findViewById(R.id.iv_red_point);
            tv_voice = view.findViewById(R.id.tv_voice);

        }
    }

    /**
     * The time is taken as epoch milliseconds. Its yyyyMMdd day is compared with today's in the
     * default time zone. A message from today at 09:05 becomes "今天 09:05"; one from any other day
     * gets the full year/month/day before the hours and minutes.
     */
    private String formatTime(long time){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        SimpleDateFormat sdf1 = new SimpleDateFormat("今天 HH:mm");
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy/MM/dd HH:mm");

        Date date = new Date(time);

        Date curDate = new Date();

        if(sdf.format(curDate).equals(sdf.format(date))){
            return sdf1.format(date);
        }else{
            return sdf2.format(date);
        }
    }

}
