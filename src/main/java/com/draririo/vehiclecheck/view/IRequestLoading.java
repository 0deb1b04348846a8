/*
 * Abstract contract for a loading indicator that switches between loading, normal and error
 * states, optionally with text, and exposes an again listener, a status and a tag; the cancel and
 * OK listeners do nothing unless overridden.
 */
package com.draririo.vehiclecheck.view;

import android.view.View;

public abstract class IRequestLoading {
	
	
	public abstract void statuesToInLoading(String text);
	
	public abstract void statuesToInLoading();
	
	public abstract void statuesToNormal();
	
	public abstract void statuesToError(String text);
	
	public abstract void statuesToError();
	
	public void setCancelListener(View.OnClickListener listener){}
	
	public void setOkListener(View.OnClickListener listener){}
	
	public abstract void setAgainListener(View.OnClickListener listener);
	
	public abstract int getStatus();

	public abstract String getTag();

	public abstract void setTag(String tag);

}
