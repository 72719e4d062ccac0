package com.googlecode.javacv.cpp;

import static org.bytedeco.opencv.global.opencv_core.cvIplImage;
import static org.bytedeco.opencv.global.opencv_imgcodecs.imread;

import com.googlecode.javacv.cpp.opencv_core.IplImage;

import org.bytedeco.opencv.opencv_core.Mat;

/**
 * Adapter standing in for the old JavaCV API (com.googlecode.javacv.cpp), handing on to
 * org.bytedeco.opencv.global.opencv_imgcodecs (highgui's image loading moved there).
 */
public class opencv_highgui {

    /** Loads a colour image, or returns null when the file is missing or unreadable. */
    public static IplImage cvLoadImage(String filename) {
        Mat mat = imread(filename);
        return mat.empty() ? null : new IplImage(cvIplImage(mat).clone());
    }
}
