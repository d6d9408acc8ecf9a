/*
 * Shows a day's alarm recordings as rows of event label plus start time, and tracks which one is
 * selected for playback. Callers fill the list with clearData and addData, and set the selection
 * either directly or through refreshSelectVideoRec, which snaps a playback time to a record
 * starting within 18 seconds. getCurPosition reads the selected row back. Tapping a row's text or
 * play icon hands that record to the VideoEventImplement callback, and the selected row is drawn
 * with pressed icons and a highlight colour.
 */
package com.dormelin.weeye.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.dormelin.ppsplayer.VideoTimeRecord;
import com.dormelin.weeye.R;

import java.util.ArrayList;
import java.util.List;

public class AlarmRecyclerAdapter extends RecyclerView.Adapter<AlarmRecyclerAdapter.ViewHolder> {

	private static final String TAG = AlarmRecyclerAdapter.class.getSimpleName();
	private ArrayList<VideoTimeRecord> mDatas;  //ArrayList存要播放的视频的时间段列表
	private LayoutInflater mInflater;
	private Context mContext;

	private int mYear;
	private int mDay;
	private int mMonth;
	private String mContent;
	/**
	 * Currently selected record; null means no row is highlighted and getCurPosition returns -1.
	 */
	private VideoTimeRecord mSelectInfo;
	private VideoEventImplement mCallback;
	/**
	 * Selects the PIR label and icons instead of the motion-detection ones for non-visitor
	 * records.
	 */
	boolean isLowPowerDevice = false;
	public AlarmRecyclerAdapter(Context context, VideoEventImplement callback,boolean isLowPowerDevice) {
		mContext = context;
		mInflater = LayoutInflater.from(context);   //加载布局资源
		mDatas = new ArrayList<>();
		mCallback = callback;
		this.isLowPowerDevice = isLowPowerDevice;
		mContent = context.getString(R.string.device_setting_motion_detection);

	}

	public void setTime(int year, int month, int day) {
		mYear = year;
		mDay = day;
		mMonth = month;
	}

	/**
	 * Neither this nor addData notifies the adapter, so callers must refresh the view after
	 * changing the list.
	 */
	public void clearData() {
		mDatas.clear();
	}

	public void addData(List<VideoTimeRecord> list) {
		mDatas.addAll(list);
	}

	public void setSelectVideoRec(VideoTimeRecord record) {
		mSelectInfo = record;
	}

	/**
	 * Returns true only when a nearby record exists and differs from the current selection; the
	 * selection then moves to it and every row rebinds. If no record is near, the old selection
	 * stays and false is returned.
	 */
	public boolean refreshSelectVideoRec(VideoTimeRecord record) {
		boolean find = false;

		if (mDatas == null) {
			return find;
		}

		if (mSelectInfo != null) {
			int Sec1 = getTotalSec(mSelectInfo);
			int Sec2 = getTotalSec(record);

		}

		VideoTimeRecord selectInfo = findNearbyRecord(record);
		if (selectInfo != null) {

			if (mSelectInfo == null) {
				find = true;
				mSelectInfo = selectInfo;
			} else {

				if (!mSelectInfo.equals(selectInfo)) {

					find = true;
					mSelectInfo = selectInfo;
				}
			}
		}

		if (find) {
			notifyDataSetChanged();
		}

		return find;
	}

	/**
	 * Returns the first record in list order whose start lies within 18 seconds of c on either
	 * side, stopping at the first record that starts later than that, so it relies on ascending
	 * start order. Example: c at 10:00:30 is 36030 s; a record at 10:00:15 (36015) differs by 15
	 * and is returned, while one at 10:00:50 (36050) differs by 20 and ends the search with null.
	 */
	private VideoTimeRecord findNearbyRecord(VideoTimeRecord c) {
		VideoTimeRecord ret = null;

		if (mDatas == null) {
			return ret;
		}

		for (int i = 0; i < mDatas.size(); i++) {
			VideoTimeRecord t = mDatas.get(i);

			if (Math.abs(getTotalSec(t) - getTotalSec(c)) < 19) {
				ret = t;
				break;
			} else if (getTotalSec(t) - getTotalSec(c) > 0) {
				break;
			}

		}

		return ret;
	}

	/**
	 * Seconds since midnight of the record's start, e.g. 01:02:03 gives 3600 + 120 + 3 = 3723; the
	 * date set by setTime plays no part.
	 */
	public int getTotalSec(VideoTimeRecord record) {
		int ret = record.StartHour * 3600 + record.StartMinute * 60 + record.StartSecond;
		return ret;
	}

	@Override
	public int getItemCount() {
		return mDatas.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		//调用LayoutInflater为子项加载出来View
		//参数依次是：资源 ID,指定父布局，是否将加载好的布局挂载到父布局
		View view = mInflater.inflate(R.layout.item_alarm, parent, false);
		ViewHolder viewHolder = new ViewHolder(view);
		viewHolder.timeText = (TextView) view.findViewById(R.id.id_index_gallery_item_image);
		viewHolder.sdv_alarm = (SimpleDraweeView) view.findViewById(R.id.sdv_alarm);
		viewHolder.rl_alarmImg = (RelativeLayout) view.findViewById(R.id.rl_alarmImg);
		viewHolder.iv_play = (ImageView) view.findViewById(R.id.iv_play);

		return viewHolder;
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		VideoTimeRecord r = mDatas.get(position);

		// mContent is recomputed on every bind, so the value set in the constructor only lasts
		// until the first row binds.
		if (r.recordType == VideoTimeRecord.TYPE_VISIT) {
			mContent = mContext.getString(R.string.device_visitor_message);
			holder.iv_play.setImageResource(R.mipmap.ic_alarm_playback_visiter_n);
		} else {
			if (isLowPowerDevice) {
				mContent = mContext.getString(R.string.camera_setting_pir);
				holder.iv_play.setImageResource(R.mipmap.ic_alarm_playback_pir_n);
			} else {
				mContent = mContext.getString(R.string.device_setting_motion_detection);
				holder.iv_play.setImageResource(R.mipmap.ic_alarm_playback_motion_n);
			}

		}
		String st = String.format("%02d:%02d:%02d", r.StartHour, r.StartMinute, r.StartSecond);
		holder.timeText.setText(mContent + "  " + st);//StartHour StartMinute StartSecond
		// Both clickable views carry the bound record as a tag, so the listeners report the record
		// of the row as it is bound at tap time.
		holder.timeText.setTag(r);

		//播放对应视频
		holder.timeText.setOnClickListener(v -> {
			VideoTimeRecord rx = (VideoTimeRecord) v.getTag();
			mCallback.seekAlarmVideo(rx, true);
		});

		holder.iv_play.setTag(r);
		holder.iv_play.setOnClickListener(v -> {
			VideoTimeRecord rx = (VideoTimeRecord) v.getTag();
			mCallback.seekAlarmVideo(rx, true);
		});


		// item 对应的标志位
		holder.timeText.setTextColor(mContext.getResources().getColor(R.color.text_alarm_event));
		// The selection is matched by start time only; the highlight then follows the selected
		// record's type, visitor rows turning yellow and the others orange.
		if (mSelectInfo != null
				&& mSelectInfo.StartHour == r.StartHour
				&& mSelectInfo.StartMinute == r.StartMinute
				&& mSelectInfo.StartSecond == r.StartSecond) {

			if (mSelectInfo.recordType == VideoTimeRecord.TYPE_VISIT) {
				holder.iv_play.setImageResource(R.mipmap.ic_alarm_playback_visiter_p);
				holder.timeText.setTextColor(mContext.getResources().getColor(R.color.text_yellow));
			} else {
				if (isLowPowerDevice) {
					holder.iv_play.setImageResource(R.mipmap.ic_alarm_playback_pir_p);
				} else {
					holder.iv_play.setImageResource(R.mipmap.ic_alarm_playback_motion_p);
				}
				holder.timeText.setTextColor(mContext.getResources().getColor(R.color.text_orange));
			}

		} else {

			if (r.recordType == VideoTimeRecord.TYPE_VISIT) {
				holder.iv_play.setImageResource(R.mipmap.ic_alarm_playback_visiter_n);
			} else {
				if (isLowPowerDevice) {
					holder.iv_play.setImageResource(R.mipmap.ic_alarm_playback_pir_n);
				} else {
					holder.iv_play.setImageResource(R.mipmap.ic_alarm_playback_motion_n);
				}
			}

			holder.timeText.setTextColor(mContext.getResources().getColor(R.color.text_alarm_event));
		}

	}

	/**
	 * Gives the index of the first row whose start time equals the selection's, or -1 when the
	 * list is empty, nothing is selected or no row matches.
	 */
	public int getCurPosition() {
		if (mDatas.size() != 0 && mSelectInfo != null) {
			for (int i = 0; i < mDatas.size(); i++) {
				VideoTimeRecord r = mDatas.get(i);
				if (mSelectInfo != null
						&& mSelectInfo.StartHour == r.StartHour
						&& mSelectInfo.StartMinute == r.StartMinute
						&& mSelectInfo.StartSecond == r.StartSecond) {
					return i;
				}

			}
			return -1;
		} else {
			return -1;
		}
	}

	public interface VideoEventImplement {
		void seekAlarmVideo(VideoTimeRecord r, boolean flag);
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView timeText;
		SimpleDraweeView sdv_alarm;
		RelativeLayout rl_alarmImg;
		ImageView iv_play;


		public ViewHolder(View itemView) {
			super(itemView);
		}
	}
}
