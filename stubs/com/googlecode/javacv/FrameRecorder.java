package com.googlecode.javacv;

import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_H264;
import static org.bytedeco.ffmpeg.global.avcodec.AV_CODEC_ID_MPEG4;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import org.bytedeco.javacv.OpenCVFrameConverter;

/**
 * Adapter standing in for the old JavaCV API (com.googlecode.javacv), handing on to org.bytedeco's
 * FFmpegFrameRecorder, the only recorder the app uses. Its Exception is org.bytedeco's.
 */
public class FrameRecorder extends org.bytedeco.javacv.FFmpegFrameRecorder {

    private final OpenCVFrameConverter.ToIplImage converter = new OpenCVFrameConverter.ToIplImage();

    public FrameRecorder(String filename, int imageWidth, int imageHeight) {
        super(filename, imageWidth, imageHeight);
    }

    /** Takes the old FFmpeg codec ids: H.264 was 28 and MPEG4 13. */
    @Override
    public void setVideoCodec(int videoCodec) {
        super.setVideoCodec(videoCodec == 28 ? AV_CODEC_ID_H264 : videoCodec == 13 ? AV_CODEC_ID_MPEG4 : videoCodec);
    }

    public void record(IplImage image) throws Exception {
        record(converter.convert(image));
    }
}
