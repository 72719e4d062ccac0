/*
 * Plays one video file in a dialog on a loop and offers a share control that hands the path to
 * OnActionListener. The host sets the path, which is saved in instance state and restored in
 * onCreate. Views are looked up in onActivityCreated, and playback is started again on each
 * onResume.
 */
package com.obroro.android.vidit.fragment;

import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import com.obroro.android.vidit.R;

public class VideoDialogFragment extends DialogFragment {

	String videoPath;
	private VideoView videoView;
	private View viralItem;
	private OnActionListener actionListener;

	private static final String SAVE_INSTANCE_PATH = "save.video_path";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A dialog the system recreates gets no setVideoPath call, so the path comes back from its
		// saved state.
		if (savedInstanceState != null) {
			videoPath = savedInstanceState.getString(SAVE_INSTANCE_PATH);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(SAVE_INSTANCE_PATH, videoPath);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Inflated with no parent; DialogFragment puts the returned view into its dialog.
		return inflater.inflate(R.layout.fragment_video, null, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		init();
	}
	
	void init(){
		// getView is non-null here because onCreateView has already returned the layout.
		viralItem = getView().findViewById(R.id.viral_item);
		videoView = (VideoView) getView().findViewById(R.id.video_view);
		// Loop the video
		videoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						videoView.start();
					}
				});
		// Share passes whatever path is set at click time, which is null if none was ever set.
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
	 * Set this before onResume. The path is read there and again when share is clicked, and kept
	 * in the saved state.
	 */
	public void setVideoPath(String videoPath) {
		this.videoPath = videoPath;
	}

	@Override
	public void onResume() {
		super.onResume();
		// The video is reopened on each resume, so playback starts over from the beginning after
		// every pause.
		videoView.setVideoPath(videoPath);
		videoView.start();
	}

	public void setOnActionListener(OnActionListener actionListener) {
		this.actionListener = actionListener;
	}

	public interface OnActionListener {
		void onShare(String videoPath);
	}
}
