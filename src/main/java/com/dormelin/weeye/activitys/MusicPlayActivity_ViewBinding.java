/*
 * Binds the views of `MusicPlayActivity`. Ten views are assigned straight into the activity's
 * fields, and four of them also get debouncing click listeners that call the activity's handlers.
 * The song-mode, previous and next handlers take no argument; the play handler receives the
 * clicked view. `unbind` nulls every field and detaches the four listeners, and it refuses to run
 * twice.
 */
package com.dormelin.weeye.activitys;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.dormelin.weeye.BaseActivity_ViewBinding;
import com.dormelin.weeye.R;

public class MusicPlayActivity_ViewBinding extends BaseActivity_ViewBinding {
  private MusicPlayActivity target;

  private View view2131296403;

  private View view2131296385;

  private View view2131296399;

  private View view2131296392;

  @UiThread
  public MusicPlayActivity_ViewBinding(MusicPlayActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MusicPlayActivity_ViewBinding(final MusicPlayActivity target, View source) {
    super(target, source);

    this.target = target;

    View view;
    // `findRequiredViewAsType` both locates the view and checks its class, so a missing id or a
    // wrong widget type fails here rather than later in the activity.
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.song_recyclerView, "field 'mRecyclerView'", RecyclerView.class);
    target.mTextSeek = Utils.findRequiredViewAsType(source, R.id.text_sound_bar, "field 'mTextSeek'", TextView.class);
    // This view is both a field and a click target, so it is first found as a plain `View` for the
    // listener and then cast separately for the field.
    view = Utils.findRequiredView(source, R.id.btn_song_mode, "field 'mModeImage' and method 'onSongModeClick'");
    target.mModeImage = Utils.castView(view, R.id.btn_song_mode, "field 'mModeImage'", ImageView.class);
    view2131296403 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onSongModeClick();
      }
    });
    target.mImg_sound = Utils.findRequiredViewAsType(source, R.id.img_sound, "field 'mImg_sound'", ImageView.class);
    target.mSeekBar = Utils.findRequiredViewAsType(source, R.id.sound_bar, "field 'mSeekBar'", SeekBar.class);
    view = Utils.findRequiredView(source, R.id.btn_left_click, "field 'mBtnLeft' and method 'onBtnLeftClick'");
    target.mBtnLeft = Utils.castView(view, R.id.btn_left_click, "field 'mBtnLeft'", ImageView.class);
    view2131296385 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnLeftClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_right_click, "field 'mBtnNext' and method 'onBtnRightClick'");
    target.mBtnNext = Utils.castView(view, R.id.btn_right_click, "field 'mBtnNext'", ImageView.class);
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onBtnRightClick();
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_play_click, "field 'mBtnPlay' and method 'onPlayClick'");
    target.mBtnPlay = Utils.castView(view, R.id.btn_play_click, "field 'mBtnPlay'", ImageView.class);
    view2131296392 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onPlayClick(p0);
      }
    });
    target.mSongName = Utils.findRequiredViewAsType(source, R.id.btn_song_name, "field 'mSongName'", TextView.class);
    target.mProgressBar = Utils.findRequiredViewAsType(source, R.id.btn_play_status, "field 'mProgressBar'", ProgressBar.class);
  }

  @Override
  public void unbind() {
    // A local copy is taken so the fields can still be cleared after `this.target` is set to null.
    MusicPlayActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields keeps the activity from holding the view tree after unbinding.
    target.mRecyclerView = null;
    target.mTextSeek = null;
    target.mModeImage = null;
    target.mImg_sound = null;
    target.mSeekBar = null;
    target.mBtnLeft = null;
    target.mBtnNext = null;
    target.mBtnPlay = null;
    target.mSongName = null;
    target.mProgressBar = null;

    // Only the four clickable views were kept, so only they need their listeners removed.
    view2131296403.setOnClickListener(null);
    view2131296403 = null;
    view2131296385.setOnClickListener(null);
    view2131296385 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
    view2131296392.setOnClickListener(null);
    view2131296392 = null;

    super.unbind();
  }
}
