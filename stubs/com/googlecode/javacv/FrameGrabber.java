package com.googlecode.javacv;

/**
 * Adapter standing in for the old JavaCV API (com.googlecode.javacv): the old base class name,
 * handing on to org.bytedeco.javacv.FrameGrabber, whose Exception it carries.
 */
public abstract class FrameGrabber extends org.bytedeco.javacv.FrameGrabber {
}
