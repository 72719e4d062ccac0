package com.obroro.lib.videoutils;

import static com.googlecode.javacv.cpp.opencv_core.IPL_DEPTH_8U;

import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.googlecode.javacv.FFmpegFrameGrabber;
import com.googlecode.javacv.FFmpegFrameRecorder;
import com.googlecode.javacv.Frame;
import com.googlecode.javacv.FrameGrabber;
import com.googlecode.javacv.FrameRecorder;
import com.googlecode.javacv.cpp.opencv_core;
import com.googlecode.javacv.cpp.opencv_core.CvRect;
import com.googlecode.javacv.cpp.opencv_core.IplImage;
import com.googlecode.javacv.cpp.opencv_highgui;

import java.util.concurrent.ExecutionException;

/**
 * This utils class has several static methods that will be used to handle the video generation process. This process
 * will be composed of this steps:
 * <ul>
 * <li>Obtain the images which are going to be encoded</li>
 * <li>Get the title image, if any</li>
 * <li>Open the audio stream, if any</li>
 * <li>Get the FrameRecorder whose export file will be obtained</li>
 * <li>Creates the title frames with the frameRate specified.</li>
 * <li>Encode all the images with its screenTime</li>
 * <li>Encode the audio frames.</li>
 * </ul>
 * 
 */
public final class VideoUtils {

	private static final String TAG = VideoUtils.class.getSimpleName();
	private static final int MAX_TEXT_WIDTH = 18;

	private VideoUtils() {
	}

	/**
	 * Create a video with the specified parameters
	 * 
	 * @param jVideo
	 *            A object with parameters for the video
	 * @param jAudio
	 *            A object with parameters for the audio
	 * @param jText
	 *            Title of the video (if any)
	 * @param listener
	 *            Receives the progress of the generation (if any)
	 * @throws FrameRecorder.Exception
	 * @throws com.googlecode.javacv.FrameGrabber.Exception
	 * @throws ExecutionException
	 * @throws InterruptedException
	 */
	public static void createVideo(final JVideo jVideo, final JAudio jAudio, final JText jText,
			final VideoGenerationListener listener) throws FrameRecorder.Exception, FrameGrabber.Exception,
			InterruptedException, ExecutionException {
		// All frame images and the title image are built before the recorder is opened.
		final IplImage[] videoImages = getImages(jVideo, jText);
		final IplImage textImage = getTitleImage(jVideo, jText);
		final FFmpegFrameGrabber audioGrabber = initAudioGrabber(jAudio);
		// The audio grabber has to be started first because the recorder takes its channel count
		// from it.
		final FrameRecorder frameRecorder = initVideoRecorder(jVideo, audioGrabber);
		// Encodes all the frames
		encodeTitleFrames(jVideo, jText, textImage, frameRecorder, listener);
		System.gc();
		// Video frames must be recorded before audio, because the audio length is derived from the
		// number of frames recorded so far.
		encodeVideoFrames(jVideo, videoImages, frameRecorder, listener);
		System.gc();

		if (audioGrabber != null) {
			// The title duration is passed as 0 when there is no title.
			encodeAudioFrames(frameRecorder, audioGrabber, jText != null ? jText.getTime() : 0, listener,
					jAudio.getStart(), jAudio.getEnd());
		}
		
		// Stop encoding and close stream
		frameRecorder.stop();
		if (audioGrabber != null) {
			audioGrabber.stop();
		}
		// Runs only after both streams are stopped, so no image is still being recorded when its
		// memory is released.
		IplImage.deallocateReferences();
		System.gc();

	}

	/**
	 * Return the images that are going to be encoded as video frames
	 * 
	 * @param jVideo
	 * @param jText
	 * @return Images to be encoded
	 */
	private static IplImage[] getImages(final JVideo jVideo, final JText jText) {
		// Drawables take precedence. The paths in getFrames are used only when getDrawables
		// returns null.
		return jVideo.getDrawables() == null ? getVideoImagesFromPaths(jVideo.getFrames(), jVideo.getWidth(),
				jVideo.getHeight(), jVideo.isWatermarked()) : getVideoImagesFromDrawables(jText,
				jVideo.getDrawables(), jVideo.getWidth(), jVideo.getHeight(), jVideo.isWatermarked());
	}

	/**
	 * Initializes an instance of a FrameRecorder.
	 */
	private static FrameRecorder initVideoRecorder(final JVideo jVideo, final FFmpegFrameGrabber audioGrabber)
			throws FrameRecorder.Exception {
		final FrameRecorder frameRecorder = FFmpegFrameRecorder.createDefault(jVideo.getVideoTargetPath(),
				jVideo.getWidth(), jVideo.getHeight());

		// Without audio, the recorder keeps its default channel count.
		if (audioGrabber != null) {
			frameRecorder.setAudioChannels(audioGrabber.getAudioChannels());
		}
		// H.264
		frameRecorder.setVideoCodec(28);
		// YUV420P
		frameRecorder.setPixelFormat(0);
		frameRecorder.setVideoQuality(1.0f);
		frameRecorder.setFormat("mp4");
		frameRecorder.setFrameRate(25);
		// AAC
		frameRecorder.setAudioCodec(86018);
		// Settings must be applied before start, which opens the output file.
		frameRecorder.start();
		return frameRecorder;
	}

	/**
	 * Initializes the audio grabber when there is an audio involved
	 * 
	 * @param jAudio
	 * @return The started grabber, or null if there is no audio
	 * @throws com.googlecode.javacv.FrameGrabber.Exception
	 */
	private static FFmpegFrameGrabber initAudioGrabber(final JAudio jAudio) throws FrameGrabber.Exception {
		FFmpegFrameGrabber audioGrabber = null;

		// A null jAudio means no audio track, and the caller skips audio encoding.
		if (jAudio != null) {
			audioGrabber = new FFmpegFrameGrabber(jAudio.getPath());
			audioGrabber.start();
		}
		return audioGrabber;
	}

	/**
	 * Returns the IplImage that represent the title of the video.
	 * 
	 * @param jVideo
	 * @param jText
	 * @return The IplImage of the title of the video. Null if not.
	 */
	private static IplImage getTitleImage(final JVideo jVideo, final JText jText) {
		return jText == null ? null : drawableToIplImage(jText.getText());
	}

	/**
	 * Transform a drawable object to an {@link IplImage}
	 * 
	 * @param d
	 *            {@link Drawable} object to be converted
	 * @return an {@link IplImage} extracted from the {@link Drawable}
	 */
	public static IplImage drawableToIplImage(final Drawable d) {
		Rect rect = d.getBounds();
		// The bitmap size comes from the drawable's current bounds, so a drawable with empty
		// bounds cannot be converted.
		Bitmap b = Bitmap.createBitmap(rect.right, rect.bottom, Config.ARGB_8888);
		Canvas c = new Canvas(b);
		// This changes the caller's drawable: its bounds are reset so it fills the whole bitmap
		// from the origin.
		d.setBounds(0, 0, c.getWidth(), c.getHeight());
		d.draw(c);
		// Four 8-bit channels match the four bytes per pixel of ARGB_8888, so the pixel copy fits
		// the buffer exactly.
		IplImage i = IplImage.create(b.getWidth(), b.getHeight(), IPL_DEPTH_8U, 4);
		b.copyPixelsToBuffer(i.getByteBuffer());
		// The bitmap is no longer needed once its pixels are in the IplImage.
		b.recycle();
		return i;
	}

	/**
	 * Loads the images from the specified paths and crops each one to a centered square.
	 * 
	 * @param frames
	 *            Paths of the images
	 * @return the images that are going to be encoded as video frames
	 */
	private static IplImage[] getVideoImagesFromPaths(final String[] frames, final int width, final int height,
			final boolean watermarked) {
		final IplImage[] videoImages = new IplImage[frames.length];

		for (int i = 0; i < frames.length; i++) {
			final String path = frames[i];
			// Each loaded image is cropped to a centred square, whatever the video size is.
			IplImage image = cropIplImage(opencv_highgui.cvLoadImage(path));

			videoImages[i] = image;
		}
		return videoImages;
	}

	/**
	 * Converts the drawables into images that are going to be encoded as video frames
	 * 
	 * @param jText
	 *            Text of the title of the video (if any)
	 * @param drawables
	 *            Drawables to be converted
	 * @param width
	 *            Width of the video
	 * @param height
	 *            Height of the video
	 * @param watermarked
	 *            Whether the video has a watermark or not
	 * @return The images that are going to be encoded as video frames
	 */
	private static IplImage[] getVideoImagesFromDrawables(final JText jText, final Drawable[] drawables,
			final int width, final int height, final boolean watermarked) {
		IplImage[] framesList = new IplImage[drawables.length];
		for (int i = 0; i < drawables.length; i++) {
			framesList[i] = drawableToIplImage(drawables[i]);
		}
		return framesList;
	}

	/**
	 * Encode the title image for the duration of the title
	 * 
	 * @param jVideo
	 * @param jText
	 * @param image
	 * @param frameRecorder
	 * @param listener
	 * @throws FFmpegFrameRecorder.Exception
	 */
	private static void encodeTitleFrames(final JVideo jVideo, final JText jText, final IplImage image,
			final FrameRecorder frameRecorder, final VideoGenerationListener listener) throws FrameRecorder.Exception {
		if (image != null) {
			if (listener != null)
				listener.onTitleGeneration();
			// The title's time in frames: 3500 ms gives 3.5 × 25 = 87.5. The loop then records 87 frames.
			double fpst = ((double) jText.getTime() / 1000) * frameRecorder.getFrameRate();
			for (int i = 0; i < fpst - 1; i++) {
				frameRecorder.record(image);
			}
		}
	}

	/**
	 * Encode the images corresponding to the video frames
	 * 
	 * @param jVideo
	 * @param images
	 * @param frameRecorder
	 * @param listener
	 * @throws FFmpegFrameRecorder.Exception
	 * @throws com.googlecode.javacv.FrameGrabber.Exception
	 */
	private static void encodeVideoFrames(final JVideo jVideo, final IplImage[] images,
			final FrameRecorder frameRecorder, final VideoGenerationListener listener) throws FrameRecorder.Exception,
			FrameGrabber.Exception {

		// For example, 2 × 25 fps gives 50 frames per image. A fractional value rounds up in the
		// loop below: 37.5 records 38 frames.
		final double framesPerImage = jVideo.getSpf() * frameRecorder.getFrameRate();
		// Encodes image by image; the last one gets an extra frame

		for (int i = 0; i < images.length; i++) {

			if (listener != null)
				listener.onImageGeneration(i + 1);

			final IplImage image = images[i];
			double fpi = framesPerImage;
			// The last image gets one extra frame.
			if (i == (images.length - 1)) {
				fpi += 1;
			}
			for (int j = 0; j < fpi; j++) {
				frameRecorder.record(image);
			}
		}

	}

	/**
	 * Send to the {@link FrameRecorder} the audio frames. It usually goes after a {@link #encodeVideoFrames} because
	 * the length of the audio is taken from the frames already recorded
	 * 
	 * @param frameRecorder
	 *            {@link FrameRecorder} who is sent to the frame
	 * @param audioGrabber
	 *            Source of the audio frames
	 * @param titleTime
	 *            Duration of the title
	 * @param listener
	 * @param start
	 *            Start of the audio in milliseconds
	 * @param end
	 *            End of the audio in milliseconds
	 * @throws com.googlecode.javacv.FrameGrabber.Exception
	 * @throws com.googlecode.javacv.FrameRecorder.Exception
	 * @throws InterruptedException
	 * @throws ExecutionException
	 */
	private static void encodeAudioFrames(final FrameRecorder frameRecorder, final FFmpegFrameGrabber audioGrabber,
			final long titleTime, final VideoGenerationListener listener, int start, int end)
			throws FrameGrabber.Exception, FrameRecorder.Exception, InterruptedException, ExecutionException {
		if (audioGrabber != null) {

			if (listener != null)
				listener.onAudioGeneration();

			// Length of the recorded video in microseconds
			long videoMicros = (long) ((frameRecorder.getFrameNumber() / frameRecorder.getFrameRate()) * 1000000);

			long lastTimestamp = 0;
			// Start and end are converted from milliseconds to microseconds so they compare with
			// the grabber timestamps.
			long startMicros = start * 1000L;
			long endMicros = end * 1000L;
			// The audio loops until the recorded audio covers the whole video.
			while (videoMicros > 0) {
				Log.d("Audio", "Start - videoMicros = " + videoMicros);

				Frame frame = audioGrabber.grabFrame();
				if (frame == null) { // the audio has ended
					Log.d("Audio", "Restarting grabber");
					audioGrabber.restart();
					lastTimestamp = 0;
					frame = audioGrabber.grabFrame();
				}
				// This is the time covered by the previous frame, measured from the last
				// timestamp.
				long lapseTimestamp = audioGrabber.getTimestamp() - lastTimestamp;
				lastTimestamp = audioGrabber.getTimestamp();
				// Frames before the start point are read but not recorded.
				if (lastTimestamp < startMicros) {
					Log.d("Audio", "Lower startMicros");
					continue;
				}
				// Past the end point, playback jumps back to the beginning of the file, and the
				// start check skips forward again.
				if (lastTimestamp > endMicros) {
					Log.d("Audio", "lastTimestamp bigger");
					audioGrabber.restart();
					lastTimestamp = 0;
					continue;
				}

				frameRecorder.record(frame);
				videoMicros = videoMicros - lapseTimestamp;
			}

		}
	}

	/**
	 * This function crop the input image from the center to have a squared boundaries
	 * 
	 * @param origImage
	 *            the image that is going to be cropped
	 * @return a cropped image
	 */
	private static IplImage cropIplImage(final IplImage origImage) {
		final CvRect scrop = getSquareToCropRect(origImage);
		IplImage imageSquared;

		// Only crop the image if it is not already squared
		if (scrop != null) {
			// The ROI limits both cvGetSize and cvCopy to the square.
			opencv_core.cvSetImageROI(origImage, scrop);
			imageSquared = opencv_core.cvCreateImage(opencv_core.cvGetSize(origImage), origImage.depth(),
					origImage.nChannels());
			opencv_core.cvCopy(origImage, imageSquared, null);
			// The ROI is reset so that the source image is left whole.
			opencv_core.cvResetImageROI(origImage);
			// Only the square copy is kept, so the loaded image is freed now.
			origImage.release();
		} else {
			imageSquared = origImage;
		}

		return imageSquared;
	}

	/**
	 * Calculates the maximum centered squared rectangle where to crop the image
	 * 
	 * @param orig
	 *            Image that is going to be cropped
	 * @return a rectangle with the boundaries of the maximum squared image to crop, or null if the image is squared
	 */
	private static CvRect getSquareToCropRect(final IplImage orig) {
		final int width = orig.width();
		final int height = orig.height();
		CvRect rect = null;
		if (width > height) {
			// For example, 640×480 gives deltaX 80 and the rectangle (80, 0, 480, 480). With an
			// odd difference, the extra column is lost on the right.
			final int deltaX = (width - height) / 2;
			rect = new CvRect(deltaX, 0, height, height);
		} else if (width < height) {
			final int deltaY = (height - width) / 2;
			rect = new CvRect(0, deltaY, width, width);
		}
		return rect;
	}
}
