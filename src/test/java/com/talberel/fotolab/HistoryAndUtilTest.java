/*
 * Plain JUnit tests that run with no Android runtime. Twelve units, each holding one change with x
 * from 0 to 11, go into a History. Undo then returns 11 down to 2 and then null, so only the ten
 * newest are kept. getNewName builds a fotolab path from the base name up to its first dot, or
 * from tmp when the path is null.
 */
package com.talberel.fotolab;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class HistoryAndUtilTest {

	@Test
	public void historyKeepsTheTenNewestUnitsAndUndoesNewestFirst() {
		History history = new History();
		history.start();
		for (int i = 0; i < 12; i++) {
			history.beginUnitChange();
			History.Change change = new History.Change();
			change.x = i;
			history.addChange(change);
			history.endUnitChange();
		}
		for (int i = 11; i >= 2; i--) {
			assertEquals(i, history.getLastUnitChange().changes.get(0).x);
		}
		assertNull(history.getLastUnitChange());
	}

	@Test
	public void newNameKeepsTheBaseNameUpToItsFirstDot() {
		assertTrue(Util.getNewName("/x/pic.old.jpg").matches("/sdcard/fotolab/pic\\d+\\.png"));
		assertTrue(Util.getNewName(null).matches("/sdcard/fotolab/tmp\\d+\\.png"));
	}
}
