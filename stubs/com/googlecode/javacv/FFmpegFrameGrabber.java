package com.googlecode.javacv;

/**
 * Adapter standing in for the old JavaCV API (com.googlecode.javacv), handing on to
 * org.bytedeco.javacv.FFmpegFrameGrabber.
 */
public class FFmpegFrameGrabber extends org.bytedeco.javacv.FFmpegFrameGrabber {

    public FFmpegFrameGrabber(String filename) {
        super(filename);
    }

    /** The next frame (image or samples) as the old Frame type, or null at the end. */
    @Override
    public Frame grabFrame() throws Exception {
        org.bytedeco.javacv.Frame frame = grab();
        return frame == null ? null : new Frame(frame);
    }
}
