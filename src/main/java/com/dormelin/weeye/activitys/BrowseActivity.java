/*
 * Lists the media files in the account's folder again on each resume, sorts them newest first and
 * keeps a parallel list of picture paths in the same order. The grid adapter reads mFiles
 * directly: pictures get a reduced thumbnail, and videos get a fixed play icon. A tap opens the
 * file, a video by its path and a picture as an index into the picture list, so ImagePagerActivity
 * can swipe through every picture in the folder.
 */
package com.dormelin.weeye.activitys;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dormelin.weeye.BaseActivity;
import com.dormelin.weeye.R;
import com.dormelin.weeye.common.Constant;
import com.dormelin.weeye.objects.AlarmMessageInfo;
import com.dormelin.weeye.utils.CommonUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;

/**
 * The snapshots (.jpg) and recordings (.mp4) that the live view saved under DOCUMENT_ROOT_PATH +
 * account, newest first. A picture opens in ImagePagerActivity with the other pictures beside it;
 * a video plays in VideoPlayerActivity.
 */
public class BrowseActivity extends BaseActivity {
    /**
     * Both lists are rebuilt together in onResume; mPictures holds the non-.mp4 entries of mFiles
     * as paths, in the same order.
     */
    private final ArrayList<File> mFiles = new ArrayList<>();
    private final ArrayList<String> mPictures = new ArrayList<>();
    private BaseAdapter mAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse);
        getTopTitleView();
        mCenter.setText(R.string.user_browse);
        GridView gridView = (GridView) findViewById(R.id.browse_grid);
        gridView.setEmptyView(findViewById(R.id.browse_empty));
        mAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return mFiles.size();
            }

            @Override
            public Object getItem(int position) {
                return mFiles.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = convertView != null ? convertView
                        : getLayoutInflater().inflate(R.layout.item_browse, parent, false);
                File file = mFiles.get(position);
                ImageView image = (ImageView) view.findViewById(R.id.iv_browse);
                if (isVideo(file)) {
                    image.setImageResource(R.mipmap.video_player_play_small);
                } else {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // inSampleSize 8 keeps every eighth pixel in each direction, so a 1920×1080
                    // snapshot decodes to 240×135, a sixty-fourth of the pixels.
                    options.inSampleSize = 8;
                    image.setImageBitmap(BitmapFactory.decodeFile(file.getPath(), options));
                }
                ((TextView) view.findViewById(R.id.tv_browse)).setText(file.getName());
                return view;
            }
        };
        gridView.setAdapter(mAdapter);
        gridView.setOnItemClickListener((parent, view, position, id) -> openFile(mFiles.get(position)));
    }

    /** Read again on each return, so a recording made meanwhile shows up. */
    @Override
    protected void onResume() {
        super.onResume();
        mFiles.clear();
        mPictures.clear();
        // Names are matched case-sensitively, so a file ending in ".JPG" is left out. listFiles
        // returns null when the folder doesn't exist yet, e.g. before the first snapshot; the grid
        // then stays empty and its empty view shows.
        File[] files = new File(Constant.DOCUMENT_ROOT_PATH + CommonUtils.getUserAccount(this)).listFiles(
                (dir, name) -> name.endsWith(".jpg") || name.endsWith(".mp4"));
        if (files != null) {
            mFiles.addAll(Arrays.asList(files));
        }
        // Comparing b to a puts larger modification times first: files stamped 300 and 100 sort as
        // 300, 100.
        Collections.sort(mFiles, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        for (File file : mFiles) {
            if (!isVideo(file)) {
                mPictures.add(file.getPath());
            }
        }
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Any file not ending in .mp4 counts as a picture, which, given the filter in onResume, means
     * a .jpg.
     */
    private static boolean isVideo(File file) {
        return file.getName().endsWith(".mp4");
    }

    private void openFile(File file) {
        Intent intent;
        if (isVideo(file)) {
            intent = new Intent(this, VideoPlayerActivity.class);
            intent.putExtra("videoPath", file.getPath());
        } else {
            // The pager takes its pictures from an alarm message's URL list; a message with no
            // ID matches no stored alarm, so nothing is written back.
            AlarmMessageInfo pictures = new AlarmMessageInfo();
            pictures.setUrList(new ArrayList<>(mPictures));
            intent = new Intent(this, ImagePagerActivity.class);
            intent.putExtra("alarmtype", pictures);
            // The index is looked up by path in mPictures, so with a.mp4, b.jpg, c.jpg in grid
            // order, tapping c.jpg opens picture 1 of [b.jpg, c.jpg].
            intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, mPictures.indexOf(file.getPath()));
        }
        startActivity(intent);
    }
}
