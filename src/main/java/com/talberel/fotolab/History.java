/*
 * Records edits as undo units, where each edit is a position with its old and new values.
 * beginUnitChange pushes an empty unit, addChange appends to the newest one, and getLastUnitChange
 * pops it, so units come back newest first. At most changesLimit units are kept.
 */
package com.talberel.fotolab;

import java.util.ArrayList;
import java.util.Stack;

public class History {
	static final int changesLimit = 10;

	Stack<UnitChange> unitChanges = new Stack<UnitChange>();

	int cursorIndex = -2;

	public void start() {
		unitChanges.clear();
		cursorIndex = -2;
	}

	public void destroy() {
		unitChanges.clear();
	}

	static class Change {
		int x, y, oldVal, newVal;
	}

	static class UnitChange {
		ArrayList<Change> changes = new ArrayList<Change>();
	}

	// Begin of changes unit
	public void beginUnitChange() {
		unitChanges.push(new UnitChange());
		// Keep only the most recent units, dropping the oldest
		if (unitChanges.size() > changesLimit)
			unitChanges.remove(0);
	}

	public void addChange(Change chg) {
		// beginUnitChange must come first, because peek throws on an empty stack.
		unitChanges.peek().changes.add(chg);
	}

	// End of changes unit
	public void endUnitChange() {
	}

	public UnitChange getLastUnitChange() {
		return (unitChanges.empty()) ? null
				: unitChanges.pop();
	}
}
