package com.talberel.fotolab;

import java.io.File;

public class Util {
	/**
	 * Builds an unused path under /sdcard/fotolab/. The file name loses everything from its first
	 * dot, then gets the current millis and ".png". E.g. "/x/pic.old.jpg" at 123 ms becomes
	 * "/sdcard/fotolab/pic123.png".
	 */
	public static String getNewName(final String originalName) {
		String myOrigName = originalName;
		if (myOrigName == null) {
			// coding error if we ever get here,
			myOrigName = "tmp";
			System.out.println("ERROR: Why did i get null orginalName?");
		}

		String retVal = null;
		// try a limited number of timestamped names; the first unused one wins
		int MAX_ATTEMPTS = 10;
		int attempts = 0;
		while (attempts++ < MAX_ATTEMPTS) {

			// derive the new base from current name
			String newBase = "/sdcard/fotolab/";
			String curVal = myOrigName.substring(myOrigName.lastIndexOf("/") + 1)
					.replaceAll("\\..*", "");
			retVal = newBase + curVal + System.currentTimeMillis() + ".png";
			File tstVal = new File(retVal);
			if (!tstVal.exists()) {
				break;
			}
			retVal = null;
		}
		if (retVal == null) {
			// All ten timestamped names already existed.
			throw new RuntimeException("couldn't get a name");
		}
		return retVal;
	}
}
