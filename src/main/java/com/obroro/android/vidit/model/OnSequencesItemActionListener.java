package com.obroro.android.vidit.model;

/**
 * Actions triggered from a sequence list item. The ids passed are sequence ids.
 */
public interface OnSequencesItemActionListener {

    /**
     * Delete a sequence
     * @param id the sequence id which action will apply
     */
    public void onRemove(long id);

    /**
     * Show the sequence
     * @param id the sequence id which action will apply
     */
    public void onSelect(long id);
    
    /**
     * Add a new image to the given sequence
     * @param id the sequence id which action will apply
     */
    public void onAddNewImage(long id);

    /**
     * Show the popup rank for viral sharing
     */
	public void onViralRank();

	/**
     * Show the sequence reminder dialog
     * @param sequenceId the sequence id which action will apply
     */
	public void onAlarm(long sequenceId);
	
    /**
     * Open the viral sharing activity with the current sequence
     */
	public void onViralShare();
}
