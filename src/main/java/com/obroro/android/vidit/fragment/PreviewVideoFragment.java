/*
 * Holds the settings of a video preview as fields: speed, size, direction, title text and colors,
 * audio path and range. Each control view reports edits through a listener that updates a field
 * and the summary in PreviewDetailsView. Most of these listeners then call initNewLoadPreview,
 * which rebuilds the preview from all the fields at once. simulateStartPreview only closes the
 * preview's bind and tells the host that a build is starting. It is used when a drag begins,
 * before the final value arrives. Preview callbacks and audio requests reach the host through
 * OnActionListener. animateControls swaps which control panel is in front.
 */
package com.obroro.android.vidit.fragment;

import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EFragment;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.R;
import com.obroro.android.vidit.constant.PreviewConstants;
import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.model.VideoDirection;
import com.obroro.android.vidit.ui.widget.preview.PreviewAudioView;
import com.obroro.android.vidit.ui.widget.preview.PreviewDetailsView;
import com.obroro.android.vidit.ui.widget.preview.PreviewDirectionView;
import com.obroro.android.vidit.ui.widget.preview.PreviewSizeView;
import com.obroro.android.vidit.ui.widget.preview.PreviewSpeedView;
import com.obroro.android.vidit.ui.widget.preview.PreviewTitleView;
import com.obroro.android.vidit.ui.widget.preview.PreviewVideoView;
import com.obroro.android.vidit.ui.widget.preview.SoundAnimationDrawable;

import java.util.List;

@EFragment(R.layout.fragment_preview_video)
public class PreviewVideoFragment extends Fragment {
    private static final String TAG = PreviewVideoFragment.class.getSimpleName();

    @Bean
    DbDataProvider dataProvider;

    @ViewById(R.id.preview_speed)
    PreviewSpeedView previewSpeedView;
    @ViewById(R.id.preview_size)
    PreviewSizeView previewSizeView;
    @ViewById(R.id.preview_direction)
    PreviewDirectionView previewDirectionView;
    @ViewById(R.id.preview_details)
    PreviewDetailsView previewDetailsView;
    @ViewById(R.id.preview_video)
    PreviewVideoView previewVideoView;
    @ViewById(R.id.preview_title)
    PreviewTitleView previewTitleView;
    @ViewById(R.id.preview_audio)
    PreviewAudioView previewAudioView;
    @ViewById(R.id.scrollview)
    ScrollView scrollView;
    @ViewById(R.id.preview_controls_layout)
    RelativeLayout controlsLayout;
    private View selectedView;
    
    /**
     * Defaults come from PreviewConstants; the audio range fields start at 0 until the audio view
     * reports a range.
     */
    private VideoDirection videoDirection = VideoDirection.BACK;
    private long milsFrame = PreviewConstants.SPEED_MIN_MILS_FRAME;
    private int size = PreviewConstants.DEFAULT_SIZE;
    private String title = null;
    private long titleTime = PreviewConstants.DEFAULT_TITLE_TIME;
    private int titleColor = PreviewConstants.DEFAULT_TITLE_COLOR;
    private int titleBackgroundColor = PreviewConstants.DEFAULT_TITLE_BACKGROUND_COLOR;
    private String audioPath = null;
    private OnActionListener listener;
    private int startAudioMils;
    private int endAudioMils;

    @Override
    public void onPause() {
        super.onPause();
        // Stops preview playback while the fragment is not visible.
        previewVideoView.stop();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Hiding the controls makes onEndCreatingPreview slide them in again, since it checks
        // isShown.
        scrollView.setVisibility(View.GONE);
        simulateStartPreview();
        // The resume that follows an audio pick skips the rebuild here, as the pick starts one.
        if (!fromAudioSet) {
            initNewLoadPreview();
        }
        // Cleared so that every later resume rebuilds the preview.
        fromAudioSet = false;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The view may never have been injected if the fragment is destroyed before its layout was
        // built.
        if (previewVideoView != null) {
            previewVideoView.finish();
        }
    }
    
    
    @AfterViews
    void init() {
        // Each preview lifecycle callback is passed on to the host listener, if one is set.
        previewVideoView.setOnActionListener(new PreviewVideoView.OnActionListener() {
            @Override
            public void onStartCreatingPreview() {
                if(listener != null){
                    listener.onStartCreatingPreview();
                }
            }

            @Override
            public void onEndCreatingPreview() {
                if(listener != null){
                    listener.onEndCreatingPreview();
                }
                // The slide-in runs only while the controls are hidden. The getActivity check
                // skips it if the fragment has no activity when the build ends.
                if(!scrollView.isShown() && getActivity() != null){
                    Animation slideInFromBottom = AnimationUtils.loadAnimation(getActivity(), R.anim.slide_in_from_bottom);
                    scrollView.setVisibility(View.VISIBLE);
                    scrollView.startAnimation(slideInFromBottom);
                    
                }
            }

            @Override
            public void onErrorCreatingPreview() {
                if(listener != null){
                    listener.onErrorCreationPreview();
                }    
            }
        });
        // The speed panel starts in front; animateControls compares against this reference.
        selectedView = previewSpeedView;
        setSpeedDetails();
        previewSpeedView.setSpeedInfo(milsFrame);
        // The speed label updates live while dragging, but the preview is rebuilt once, on
        // onStopChange.
        previewSpeedView.setOnSpeedChangeListener(new PreviewSpeedView.OnSpeedChangeListener() {
            @Override
            public void onStopChange() {
                initNewLoadPreview();
            }

            @Override
            public void onStartChange() {
                simulateStartPreview();
            }

            @Override
            public void onSpeedChange(long newSpeed) {
                milsFrame = newSpeed;
                setSpeedDetails();
            }
        });
        setSizeDetails();
        previewSizeView.setSizeInfo(size);
        // Size edits update only the field and summary; size is not passed to refresh, so no
        // rebuild happens here.
        previewSizeView.setOnSizeChangeListener(new PreviewSizeView.OnSizeChangeListener() {
            @Override
            public void onStopChange() {

            }

            @Override
            public void onStartChange() {

            }

            @Override
            public void onSizeChange(int newSize) {
                size = newSize;
                setSizeDetails();
            }
        });
        setDirectionDetails();
        previewDirectionView.setDirectionInfo(videoDirection);
        // A direction change rebuilds the preview at once.
        previewDirectionView.setOnDirectionChangeListener(new PreviewDirectionView.OnDirectionChange() {
            @Override
            public void onDirectionChange(VideoDirection direction) {
                videoDirection = direction;
                setDirectionDetails();
                initNewLoadPreview();
            }
        });
        setAudioDetails();
        // onAudioRequest only forwards to the host; a chosen path comes back through setAudioPath.
        // A cleared path and a new start or end time each rebuild the preview.
        previewAudioView.setOnAudioChangeListener(new PreviewAudioView.OnAudioChangeListener() {
            @Override
            public void onAudioRequest() {
                if(listener != null){
                    listener.onAudioRequest();
                }
            }

            @Override
            public void onAudioClear() {
                audioPath = null;
                setAudioDetails();
                initNewLoadPreview();
            }

            @Override
            public void onAudioTimeStartChange() {
                simulateStartPreview();
            }

            @Override
            public void onAudioTimeChange(int startMils, int endMils) {
                startAudioMils = startMils;
                endAudioMils = endMils;
                initNewLoadPreview();
            }
        });
        // The color callbacks skip setTitleDetails because the summary only shows whether a title
        // exists.
        setTitleDetails();
        previewTitleView.setTitleTimeInfo(titleTime);
        previewTitleView.setTitleColor(titleColor);
        previewTitleView.setTitleBackgroundColor(titleBackgroundColor);
        previewTitleView.setOnTitleChangeListener(new PreviewTitleView.OnTitleChangeListener() {
            @Override
            public void onTitleTimeChange(long newTime) {
                titleTime = newTime;
                initNewLoadPreview();
            }

            @Override
            public void onTitleChange(String newTitle) {
                title = newTitle;
                setTitleDetails();
                initNewLoadPreview();
            }

            @Override
            public void onStartTitleChange() {
                simulateStartPreview();
            }

            @Override
            public void onStartTitleTimeChange() {
                simulateStartPreview();
            }

            @Override
            public void onTitleColorChange(int color) {
                titleColor = color;
                initNewLoadPreview();
            }

            @Override
            public void onTitleBackgroundColorChange(int color) {
                titleBackgroundColor = color;
                initNewLoadPreview();
            }
        });
        // Each summary item brings its matching control panel to the front.
        previewDetailsView.setOnDetailItemClicked(new PreviewDetailsView.OnDetailItemClicked() {
            @Override
            public void onTitleClicked() {
                animateControls(previewTitleView);
                
            }

            @Override
            public void onSpeedClicked() {
                animateControls(previewSpeedView);
            }

            @Override
            public void onSizeClicked() {
                animateControls(previewSizeView);
            }

            @Override
            public void onDirectionClicked() {
                animateControls(previewDirectionView);
            }

            @Override
            public void onAudioClicked() {
                animateControls(previewAudioView);
            }
        });
        scrollView.fullScroll(View.FOCUS_DOWN);
    }

    /**
     * Does nothing if the panel is already in front. Otherwise the new panel is made visible,
     * raised and slid in, while the old one scales back. The old panel turns INVISIBLE when its
     * scale animation ends.
     */
    private void animateControls(final View selectionView) {
        if(selectionView != selectedView){
            selectionView.setVisibility(View.VISIBLE);
            // requestLayout and invalidate follow so the new child order is laid out and drawn.
            controlsLayout.bringChildToFront(selectionView);
            controlsLayout.requestLayout();
            controlsLayout.invalidate();

            Animation slideInFromBottom = AnimationUtils.loadAnimation(selectionView.getContext(), R.anim.slide_in_from_bottom_700);
            selectionView.startAnimation(slideInFromBottom);
            Animation scale = AnimationUtils.loadAnimation(selectionView.getContext(), R.anim.scale_back_700);
            // Captured because selectedView is reassigned below, before the animation finishes.
            final View toBack = selectedView;
            scale.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    toBack.setVisibility(View.INVISIBLE);
                }
            });
            selectedView.startAnimation(scale);
            selectedView = selectionView;
            scrollView.fullScroll(View.FOCUS_DOWN);
        }
    }

    protected void setSpeedDetails() {
        previewDetailsView.setSpeed(milsFrame);
    }

    private void setSizeDetails() {
        previewDetailsView.setSize(size);
    }

    private void setDirectionDetails() {
        previewDetailsView.setDirection(videoDirection);
    }

    private void setAudioDetails() {
        // Audio counts as set only for a non-null, non-empty path.
        previewDetailsView.setAudio(!TextUtils.isEmpty(audioPath));
    }

    private void setTitleDetails() {
        previewDetailsView.setTitle(!TextUtils.isEmpty(title));
    }


    /**
     * Passes every setting except size, so the preview always reflects the current fields
     * together.
     */
    private void initNewLoadPreview() {
        previewVideoView.refresh(dataProvider, videoDirection, milsFrame, title, titleTime,titleColor,
                titleBackgroundColor, audioPath, startAudioMils, endAudioMils);
    }

    public void setSequenceId(long sequenceId){
        previewVideoView.setSequenceId(sequenceId);
    }

    public VideoDirection getDirection(){
        return videoDirection;
    }
    
    public long getMilsFrame(){
        return milsFrame;
    }
    
    public int getSize(){
        return size;
    }
    
    /**
     * Returns the title image that the preview view produced, not the title string.
     */
    public Drawable getTitle(){
        return previewVideoView.getTitle();
    }
    
    public long getTitleTime(){
        return titleTime;
    }
    
    public String getAudioPath(){
        return audioPath;
    }

    public int getAudioStart() {
        return startAudioMils;
    }

    public int getAudioEnd(){
        return endAudioMils;
    }


    public SoundAnimationDrawable getSequencePreview(){
        return previewVideoView.getPreview();
    }

    public List<Drawable> getDrawables(){
        return previewVideoView.getDrawables();
    }

    /**
     * Set by setAudioPath and read and cleared by onResume.
     */
    private boolean fromAudioSet = false;
    public void setAudioPath(String audioPath) {
        fromAudioSet = true;
        this.audioPath = audioPath;
        // The audio view receives the path so its own controls match the fragment's state.
        previewAudioView.setAudioPath(audioPath);
        setAudioDetails();
        // Only signals a start to the host; the rebuild itself is left out here.
        simulateStartPreview();
    }



    /**
     * Implemented by the host, which receives audio requests and the start, end or error of a
     * preview build.
     */
    public interface OnActionListener{
        void onAudioRequest();
        void onStartCreatingPreview();
        void onEndCreatingPreview();
        void onErrorCreationPreview();
    }

    public void setOnActionListener(OnActionListener listener){
        this.listener = listener;
    }

    /**
     * Ends the current preview bind and reports a start without building anything; a later
     * initNewLoadPreview does the real build.
     */
    private void simulateStartPreview() {
        previewVideoView.closeBind();
        if(listener != null){
            listener.onStartCreatingPreview();
        }
    }
}
