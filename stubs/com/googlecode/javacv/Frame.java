package com.googlecode.javacv;

/**
 * Adapter standing in for the old JavaCV API (com.googlecode.javacv), handing on to
 * org.bytedeco.javacv.Frame: a view sharing the grabbed frame's buffers.
 */
public class Frame extends org.bytedeco.javacv.Frame {

    Frame(org.bytedeco.javacv.Frame f) {
        imageWidth = f.imageWidth;
        imageHeight = f.imageHeight;
        imageDepth = f.imageDepth;
        imageChannels = f.imageChannels;
        imageStride = f.imageStride;
        image = f.image;
        sampleRate = f.sampleRate;
        audioChannels = f.audioChannels;
        samples = f.samples;
        data = f.data;
        streamIndex = f.streamIndex;
        type = f.type;
        opaque = f.opaque;
        timestamp = f.timestamp;
        keyFrame = f.keyFrame;
    }
}
