package com.googlecode.javacv;

/**
 * Adapter standing in for the old JavaCV API (com.googlecode.javacv), handing on to
 * org.bytedeco.javacv.FFmpegFrameRecorder through {@link FrameRecorder}.
 */
public class FFmpegFrameRecorder extends FrameRecorder {

    public FFmpegFrameRecorder(String filename, int imageWidth, int imageHeight) {
        super(filename, imageWidth, imageHeight);
    }

    public static FFmpegFrameRecorder createDefault(String filename, int imageWidth, int imageHeight) {
        return new FFmpegFrameRecorder(filename, imageWidth, imageHeight);
    }
}
