/*
 * Preview and export screen. Once its views are bound, it passes the sequence id to
 * PreviewVideoFragment and registers itself as the fragment's listener. Through that listener the
 * fragment can ask for an audio file and report preview progress. The generate item copies every
 * setting the fragment holds into a VideoInfo, adds the preview's frames, starts
 * GenerateVideoTask, sets RESULT_OK and closes. The audio request goes to any app handling audio
 * content, and the returned Uri is turned into a file path before it reaches the fragment.
 */
package com.obroro.android.vidit;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.View;
import android.widget.ProgressBar;

import com.googlecode.androidannotations.annotations.AfterViews;
import com.googlecode.androidannotations.annotations.Bean;
import com.googlecode.androidannotations.annotations.EActivity;
import com.googlecode.androidannotations.annotations.FragmentById;
import com.googlecode.androidannotations.annotations.OptionsItem;
import com.googlecode.androidannotations.annotations.ViewById;
import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DbDataProvider;
import com.obroro.android.vidit.fragment.PreviewVideoFragment;
import com.obroro.android.vidit.task.GenerateVideoTask;
import com.obroro.android.vidit.ui.Banner;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the preview of the sequence given in "extra.sequence_id", picks the audio file it asks for
 * and starts the video generation with the chosen settings.
 */
@EActivity(R.layout.activity_preview_video)
public class PreviewVideoActivity extends BaseActivity implements PreviewVideoFragment.OnActionListener {

    private static final int REQUEST_AUDIO = 91;

    @FragmentById(R.id.fragment_preview_video)
    PreviewVideoFragment previewVideoFragment;

    @ViewById(R.id.preview_progress)
    ProgressBar progressBar;

    @Bean
    DbDataProvider dataProvider;

    private long sequenceId;

    @AfterViews
    void initViews() {
        // Without the extra the id is -1, which is passed on unchanged.
        sequenceId = getIntent().getLongExtra(IntentConstants.EXTRA_SEQUENCE_ID, -1);
        previewVideoFragment.setSequenceId(sequenceId);
        previewVideoFragment.setOnActionListener(this);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.preview_video, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @OptionsItem(R.id.action_generate)
    void generateSelected() {
        GenerateVideoTask.VideoInfo info = new GenerateVideoTask.VideoInfo();
        info.sequenceId = sequenceId;
        info.direction = previewVideoFragment.getDirection();
        info.milsFrame = previewVideoFragment.getMilsFrame();
        info.size = previewVideoFragment.getSize();
        info.title = previewVideoFragment.getTitle();
        info.titleTime = previewVideoFragment.getTitleTime();
        info.audioPath = previewVideoFragment.getAudioPath();
        info.audioMilsStart = previewVideoFragment.getAudioStart();
        info.audioMilsEnd = previewVideoFragment.getAudioEnd();
        info.drawables = framesOf(previewVideoFragment.getSequencePreview(), info.title != null);
        new GenerateVideoTask(this, dataProvider, info).execute();
        // RESULT_OK is set right after execute is called, so it does not depend on any outcome of
        // the task.
        setResult(RESULT_OK);
        finish();
    }

    /**
     * The preview's images in the order it plays them, so the video follows the chosen direction;
     * null while no preview is built, and the video then loads the images itself.
     */
    private List<Drawable> framesOf(AnimationDrawable preview, boolean titled) {
        if (preview == null) {
            return null;
        }
        List<Drawable> frames = new ArrayList<Drawable>();
        // With a title set, frame 0 is left out. For example, a preview of 5 frames gives frames 1
        // to 4, four drawables; without a title all 5 are kept.
        for (int i = titled ? 1 : 0; i < preview.getNumberOfFrames(); i++) {
            frames.add(preview.getFrame(i));
        }
        return frames;
    }

    @Override
    public void onAudioRequest() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("audio/*");
        startActivityForResult(intent, REQUEST_AUDIO);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or an empty result leaves the fragment's audio path as it was.
        if (requestCode == REQUEST_AUDIO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            previewVideoFragment.setAudioPath(getPath(data.getData()));
        }
    }

    /**
     * A file:// Uri gives its path; a content:// Uri gives the file path the media store keeps.
     */
    private String getPath(Uri uri) {
        // The check is by scheme, so a Uri with no scheme at all also takes this branch and
        // returns its path part.
        if (!"content".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = getContentResolver().query(uri, new String[] { MediaStore.Audio.Media.DATA }, null, null, null);
        if (cursor != null) {
            // When the query returns no cursor or no row, the path stays null and the fragment
            // receives null.
            if (cursor.moveToFirst()) {
                path = cursor.getString(0);
            }
            cursor.close();
        }
        return path;
    }

    @Override
    public void onStartCreatingPreview() {
        // Shown while the fragment builds the preview, and hidden again by either the end callback
        // or the error callback.
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onEndCreatingPreview() {
        progressBar.setVisibility(View.GONE);
    }

    @Override
    public void onErrorCreationPreview() {
        progressBar.setVisibility(View.GONE);
        Banner.it(this, Banner.Type.ERROR, R.string.error_creating_preview);
    }
}
