/*
 * Mutable holder pairing an Android ComponentName with a Uri. The constructor sets both, and the
 * setters replace either one later.
 */
package com.cydaren.sportswhere.model;

import android.content.ComponentName;
import android.net.Uri;

public class IntentCmpInfo {
	private ComponentName cmp;
	private Uri uri;

	public ComponentName getCmp() {
		return cmp;
	}

	public void setCmp(ComponentName cmp) {
		this.cmp = cmp;
	}

	public Uri getUri() {
		return this.uri;
	}

	public void setUri(Uri uri) {
		this.uri = uri;
	}

	public IntentCmpInfo(ComponentName cmp, Uri uri) {
		this.cmp = cmp;
		this.uri = uri;
	}


}
