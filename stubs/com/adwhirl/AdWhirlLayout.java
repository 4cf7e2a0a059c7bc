// Stand-in for the AdWhirl ad service's layout, which is not rebuilt here: it shows no ad.
package com.adwhirl;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AdWhirlLayout extends FrameLayout {

	public interface AdWhirlInterface {
		void adWhirlGeneric();
	}

	public AdWhirlLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Ignored here; AdWhirl keeps it for adWhirlGeneric callbacks.
	 */
	public void setAdWhirlInterface(AdWhirlInterface adWhirlInterface) {
	}
}
