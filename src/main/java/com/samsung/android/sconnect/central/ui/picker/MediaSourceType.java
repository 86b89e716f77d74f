/*
 * Kinds of content source the picker can offer; the adapter tags each row with one of these.
 */
package com.samsung.android.sconnect.central.ui.picker;

public enum MediaSourceType {
	CAPTURED_SCREEN, 
	ADD_DOC, 
	ADD_IMAGE, 
	ADD_VIDEO, 
	ADD_SOUND, 
	TAKE_PICTURE, 
	RECORD_VIDEO, 
	RECORD_SOUND, 
	ADD_VCARD, 
	ADD_VCAL, 
	ADD_LOCATION, 
	ADD_MYFILES, 
	ADD_SNOTE, 
	ADD_MEMO, 
	ADD_PDF;
}
