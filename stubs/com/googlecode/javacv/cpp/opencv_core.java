/*
 * Gives org.bytedeco's OpenCV image and rectangle types the com.googlecode.javacv.cpp names,
 * building each through org.bytedeco's own factories.
 */
package com.googlecode.javacv.cpp;

import org.bytedeco.javacpp.Pointer;
import org.bytedeco.opencv.opencv_core.CvSize;

/**
 * Adapter standing in for the old JavaCV API (com.googlecode.javacv.cpp), handing on to
 * org.bytedeco.opencv.global.opencv_core, whose functions and constants it inherits.
 */
public class opencv_core extends org.bytedeco.opencv.global.opencv_core {

    public static class IplImage extends org.bytedeco.opencv.opencv_core.IplImage {

        public IplImage(Pointer p) {
            super(p);
        }

        public static IplImage create(int width, int height, int depth, int channels) {
            return new IplImage(org.bytedeco.opencv.opencv_core.IplImage.create(width, height, depth, channels));
        }
    }

    public static class CvRect extends org.bytedeco.opencv.opencv_core.CvRect {

        public CvRect(int x, int y, int width, int height) {
            super(cvRect(x, y, width, height));
        }
    }

    public static IplImage cvCreateImage(CvSize size, int depth, int channels) {
        return new IplImage(org.bytedeco.opencv.opencv_core.IplImage.create(size, depth, channels));
    }
}
