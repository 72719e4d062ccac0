/*
 * Base for screens that add images to a sequence. requestImage offers a list of sources: item 0
 * launches the camera with a new file to write into, and any other item opens the app's multi-pick
 * album screen. onActivityResult turns the outcome into SequenceImage objects and hands them to
 * the abstract callbacks. Each image carries the subclass's sequence id and the current time.
 * Subclasses then persist images through saveOneSequenceImage or saveMultiSequenceImage, using
 * their own data provider.
 */
package com.obroro.android.vidit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import com.obroro.android.vidit.constant.IntentConstants;
import com.obroro.android.vidit.data.DataProvider;
import com.obroro.android.vidit.media.MediaHelper;
import com.obroro.android.vidit.model.SequenceImage;
import com.obroro.android.vidit.task.AddSequenceImageTask;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Screens that add images to a sequence: asks for the camera or the gallery, hands the results to
 * the subclass and saves what it passes back.
 */
public abstract class GetImagesActivity extends BaseActivity {

    private static final int REQUEST_CAMERA = 1;
    private static final int REQUEST_GALLERY = 2;
    private static final String SAVE_INSTANCE_CAMERA_PATH = "save.camera_path";

    /**
     * The file the camera writes to; kept across a restart of this activity.
     */
    private String cameraPath;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Restoring the path matters because the activity can be recreated while the camera app is
        // in front. Without it the camera result would arrive with cameraPath null and be handled
        // as a cancel.
        if (savedInstanceState != null) {
            cameraPath = savedInstanceState.getString(SAVE_INSTANCE_CAMERA_PATH);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(SAVE_INSTANCE_CAMERA_PATH, cameraPath);
    }

    protected void requestImage() {
        new AlertDialog.Builder(this).setItems(R.array.image_sources, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (which == 0) {
                    requestImageFromCamera();
                } else {
                    startInternalActivityForResult(MultiPickAlbumActivity_.class, null, REQUEST_GALLERY,
                            R.anim.slide_in_from_bottom, R.anim.scale_back);
                }
            }
        }).show();
    }

    protected void requestImageFromCamera() {
        File file;
        try {
            file = MediaHelper.getImageFile();
        } catch (IOException e) {
            onCameraCancel();
            return;
        }
        // Recorded before the launch because the camera branch of onActivityResult builds the
        // image from this path, not from the returned intent.
        cameraPath = file.getAbsolutePath();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(file));
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_CAMERA) {
            // Any result other than RESULT_OK, including the user backing out, goes to
            // onCameraCancel. By contrast, a gallery result that is not OK, or that has no data,
            // produces no callback at all.
            if (resultCode == RESULT_OK && cameraPath != null) {
                onCameraResult(newImage(Uri.fromFile(new File(cameraPath))));
            } else {
                onCameraCancel();
            }
        } else if (requestCode == REQUEST_GALLERY && resultCode == RESULT_OK && data != null) {
            String[] paths = data.getStringArrayExtra(IntentConstants.EXTRA_PATHS);
            List<SequenceImage> images = new ArrayList<SequenceImage>();
            // A missing path array still yields an empty list, so onGalleryResult is called with
            // zero images rather than null.
            if (paths != null) {
                for (String path : paths) {
                    images.add(newImage(Uri.parse(path)));
                }
            }
            onGalleryResult(images);
        }
    }

    private SequenceImage newImage(Uri uri) {
        SequenceImage image = new SequenceImage();
        image.setSequenceId(getSequenceId());
        image.setUri(uri);
        // The taken date is the moment the result was handled, not the photo's own date.
        image.setTaken(new Date());
        return image;
    }

    protected void saveOneSequenceImage(long sequenceId, SequenceImage image) {
        // Wrapping the single image in a list lets both save paths share one AddSequenceImageTask
        // route.
        saveMultiSequenceImage(sequenceId, Collections.singletonList(image));
    }

    protected void saveMultiSequenceImage(long sequenceId, List<SequenceImage> images) {
        new AddSequenceImageTask(this, getDataProvider(), sequenceId, images, null).execute();
    }

    public abstract void onCameraResult(SequenceImage image);

    public abstract void onCameraCancel();

    public abstract void onGalleryResult(List<SequenceImage> images);

    public abstract long getSequenceId();

    public abstract DataProvider getDataProvider();
}
