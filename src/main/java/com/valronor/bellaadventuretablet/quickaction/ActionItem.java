package com.valronor.bellaadventuretablet.quickaction;

import android.graphics.drawable.Drawable;

/**
 * One choice of a QuickAction popup: its id and its icon.
 */
public class ActionItem {
	/**
	 * Package-private, read by QuickAction when it builds the item's view.
	 */
	final int actionId;
	final Drawable icon;

	public ActionItem(int actionId, Drawable icon) {
		this.actionId = actionId;
		this.icon = icon;
	}
}
