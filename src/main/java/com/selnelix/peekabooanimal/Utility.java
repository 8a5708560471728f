/*
 * Static holder with no instance state: the full-version identifier and the key are constants,
 * while the two screen fields are mutable and shared by everything that reads them.
 */
package com.selnelix.peekabooanimal;

/**
 * App-wide constants and the screen class that the screens compare.
 */
public class Utility {
	/** SKU of the full version that unlocks themes 2 to 4. */
	public static final String PURCHASEID = "com.selnelix.peekabooanimal.fullversion";
	/** No real key: the billing stand-in checks none. */
	public static final String base64EncodedPublicKey = "";

	/** Screen class ("S2", "S3", "Nexus7"); any other value takes the default layout values. */
	public static String Screen_height = "";
	public static int Screen_width_ = 0;
}
