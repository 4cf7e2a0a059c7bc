/*
 * A focusable PopupWindow holding a row of icons in the tracks group. addActionItem inflates one
 * view per item, and show measures the content and places it by an anchor. A tap on an icon calls
 * the listener, if one is set, with the item's position and id, then dismisses the popup.
 */
package com.valronor.bellaadventuretablet.quickaction;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.valronor.bellaadventuretablet.R;

/**
 * A popup of icons shown at an anchor view; tapping one reports it and closes the popup.
 */
public class QuickAction extends PopupWindow {
	private LayoutInflater inflater;
	private ViewGroup tracks;
	private OnActionItemClickListener listener;

	public interface OnActionItemClickListener {
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public QuickAction(Context context) {
		super(context);
		inflater = LayoutInflater.from(context);
		View root = inflater.inflate(R.layout.quickaction, null);
		tracks = (ViewGroup) root.findViewById(R.id.tracks);
		setContentView(root);
		setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	public void addActionItem(final ActionItem item) {
		// The count is read before addView, so items are numbered from 0 in the order they are
		// added.
		final int pos = tracks.getChildCount();
		View view = inflater.inflate(R.layout.action_item, tracks, false);
		((ImageView) view.findViewById(R.id.iv_icon)).setImageDrawable(item.icon
				.getConstantState().newDrawable());
		view.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (listener != null) {
					listener.onItemClick(QuickAction.this, pos, item.actionId);
				}
				dismiss();
			}
		});
		tracks.addView(view);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		this.listener = listener;
	}

	/** Shows the popup below the anchor, or above it where there is no room below. */
	public void show(View anchor) {
		View root = getContentView();
		// Measuring with no limits gives the content's natural size before it is shown, which the
		// placement below needs.
		root.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		int y = location[1] + anchor.getHeight();
		if (y + root.getMeasuredHeight() > anchor.getRootView().getHeight()) {
			// For example, with the anchor's top at 600, an anchor height of 50, a popup of 100
			// and a root of 700, 650 + 100 overflows. The popup then goes to 500 and ends at the
			// anchor's top.
			y = location[1] - root.getMeasuredHeight();
		}
		showAtLocation(anchor, Gravity.NO_GRAVITY, location[0], y);
	}
}
