/*
 * Full-screen dialog with no title bar that uses the platform's Theme style; the context must be
 * an Activity, because it is cast and set as the owner.
 */
package com.draririo.vehiclecheck.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Window;

public class FullScreenDialog extends Dialog{

	public FullScreenDialog(Context context) {
		super(context,android.R.style.Theme);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setOwnerActivity((Activity)context);
		
	}

	
}
