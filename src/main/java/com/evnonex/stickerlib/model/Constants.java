/*
 * Shared integer codes for image kinds, category lock kinds and lock states, plus string
 * identifiers used for in-app billing.
 */
package com.evnonex.stickerlib.model;

public class Constants {

	

	/**
	 * Image type codes are written into stored image rows by the sync services and tasks.
	 */
	public static final int IMAGE_TYPE_BANNER_IMAGE=1;

	public static final int IMAGE_TYPE_ICON_IMAGE=2;

	public static final int IMAGE_TYPE_STICKER_IMAGE=3;

	public static final int LOCK_TYPE_NO_LOCK=0;

	public static final int LOCK_TYPE_VIDEOAD_LOCK=1;

	public static final int LOCK_TYPE_INAPP_LOCK=2;
	
	public static final int LOCK_TYPE_CROSSPRAMOTION_LOCK=3;

	public static final int LOCK_TYPE_NOT_FOUND_IN_DB=11;
	
	
	public static final int LOCK_STATUS_LOCKED=0;

	public static final int LOCK_STATUS_UNLOCKED=1;
	
	
	public static final String SUBSCRIPTION_ID ="com.alnoza.lovestickers";

	public static final String BILLING_LICENSE_KEY="YOUR_BILLING_LICENSE_KEY";

}
