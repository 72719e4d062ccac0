/*
 * Builds file paths for new images and videos under the app's folders in external storage, and
 * registers finished files in the system MediaStore so gallery apps list them. getImageFile and
 * getVideoFile create the target folder and return a File object without creating the file itself.
 * The two save methods fill the MediaStore columns from the file and its parent folder, then
 * insert one row.
 */
package com.obroro.android.vidit.media;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.obroro.android.vidit.constant.MediaConstants;

import java.io.File;
import java.io.IOException;
import java.util.Date;

public final class MediaHelper {


    public static File getImageFile() throws IOException {
        // The name is the current time in milliseconds, so two calls within the same millisecond
        // yield the same file.
        String timeStamp = String.valueOf(System.currentTimeMillis());
        String imageFileName = timeStamp;
        imageFileName += MediaConstants.EXTENSION_JPG;
        // The storage root is joined to the constants by plain string concatenation, so any
        // separators between the parts come from the constants themselves.
        String path = Environment.getExternalStorageDirectory() + MediaConstants.APP_DIR + MediaConstants.IMG_DIR;
        File imgFile =  getFile(path,imageFileName);
        return imgFile;
    }

    /**
     * The given name is used as is, so the same name always maps to the same File and writing to
     * it replaces the earlier video.
     */
    public static File getVideoFile(String name) throws IOException {
        String videoFileName = name;
        videoFileName += MediaConstants.EXTENSION_MP4;
        String path = Environment.getExternalStorageDirectory() + MediaConstants.APP_DIR + MediaConstants.VIDEO_DIR;
        File videoFile =    getFile(path,videoFileName);
        return videoFile;
    }


    private static File getFile(String path, String fileName){
        File folder = new File(path);
        // Creates any missing parent folders; if the folder already exists it has no effect, and
        // its boolean result is not checked.
        folder.mkdirs();
        // The two-argument constructor inserts the separator between folder and name.
        File file = new File(path, fileName);
        return file;
    }

    public static void saveImageToGallery(Context context, Uri imagePath) {
        // getPath on a file Uri yields the filesystem path that the File and the DATA column use.
        File file=new File(imagePath.getPath());
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();

        values.put(MediaStore.Images.Media.TITLE, file.getName());
        values.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Images.ImageColumns.DESCRIPTION,
                "Life Framing image");
        // Added and modified dates are in seconds, the date taken in milliseconds.
        values.put(MediaStore.Images.Media.DATE_ADDED, new Date().getTime() / 1000);
        values.put(MediaStore.Images.ImageColumns.DATE_TAKEN,
                new Date().getTime());
        values.put(MediaStore.Images.ImageColumns.DATE_MODIFIED,
                new Date().getTime() / 1000);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

        String path = parent.toString().toLowerCase();
        String name = parent.getName().toLowerCase();

        // Every image in one folder gets the same hash and so groups into one album, labelled with
        // the folder's lowercased name from the next line.
        values.put(MediaStore.Images.ImageColumns.BUCKET_ID, path.hashCode());
        values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, name);
        // length() returns 0 when the file does not exist yet, so the file should be fully written
        // before this is called.
        values.put(MediaStore.Images.ImageColumns.SIZE, file.length());
        values.put(MediaStore.Images.ImageColumns.DATA, imagePath.getPath());

        // The Uri of the inserted row is not kept.
        context.getContentResolver().insert(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
    }

    public static void saveVideoToGallery(Context context, String videoPath) {
        // Unlike the image method, this one takes a plain filesystem path rather than a Uri.
        File file=new File(videoPath);
        File parent = file.getParentFile();
        ContentValues values = new ContentValues();

        values.put(MediaStore.Video.Media.TITLE, file.getName());
        values.put(MediaStore.Video.VideoColumns.DISPLAY_NAME, file.getName());
        values.put(MediaStore.Video.VideoColumns.DESCRIPTION,
                "Life Framing image");
        // Added and modified dates are in seconds, the date taken in milliseconds.
        values.put(MediaStore.Video.Media.DATE_ADDED, new Date().getTime() / 1000);
        values.put(MediaStore.Video.VideoColumns.DATE_TAKEN,
                new Date().getTime());
        values.put(MediaStore.Video.VideoColumns.DATE_MODIFIED,
                new Date().getTime() / 1000);
        values.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");

        String name = parent.getName().toLowerCase();

        // As with images, the hash of the lowercased parent path, so a folder's videos share a bucket.
        values.put(MediaStore.Video.VideoColumns.BUCKET_ID, parent.toString().toLowerCase().hashCode());
        values.put(MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME, name);
        values.put(MediaStore.Video.VideoColumns.SIZE, file.length());
        // The path is stored exactly as given, so it should be absolute for gallery apps to open
        // it.
        values.put(MediaStore.Video.VideoColumns.DATA, videoPath);

        context.getContentResolver().insert(
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
    }
}
