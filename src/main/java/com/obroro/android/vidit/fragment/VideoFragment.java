/*
 * Plays a video file inline on a loop and offers a share control that passes the path to
 * OnActionListener. The views are bound by annotation, and the path exists only in the field that
 * setVideoPath sets.
 */
package com.obroro.android.vidit.fragment;

import android.media.MediaPlayer;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.VideoView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.R;

@EFragment(R.layout.fragment_video)
public class VideoFragment extends Fragment {

	@ViewById(R.id.video_view)
	VideoView videoView;
	@ViewById(R.id.viral_item)
	View viralItem;

	String videoPath;

	private OnActionListener actionListener;

	/**
	 * Runs after view injection and before onResume uses videoView.
	 */
	@AfterViews
	void init() {
		// Loop the video
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						videoView.start();
					}
				});
		viralItem.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (actionListener != null) {
					actionListener.onShare(videoPath);
				}
				
			}
		});
	}

	/**
	 * Must be called before onResume, which opens whatever path is set then.
	 */
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Reopening on every resume restarts the video from the beginning.
		videoView.setVideoPath(videoPath);
		videoView.start();
	}
	
	public void setOnActionListener(OnActionListener actionListener){
		this.actionListener = actionListener;
	}

	public interface OnActionListener{
		void onShare(String videoPath);
	}
}
