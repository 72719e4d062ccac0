package com.obroro.lib.videoutils;

/**
 * This interface must be implemented for provide a interface for receiving the progress in generation
 * 
 */
public interface VideoGenerationListener {

	/**
	 * When an image is going to be generated
	 * 
	 * @param imageNumber
	 *            Current frame number generated
	 */
	public void onImageGeneration(int imageNumber);

	/**
	 * When the title is going to be generated
	 */
	public void onTitleGeneration();
	
	/**
	 * When the audio is going to be generated
	 */
	public void onAudioGeneration();
}
