/*
 * An Activity whose onCreate only calls the base method and sets no layout.
 */
package com.alritia.psd.tracupdate.webservice;

import android.app.Activity;
import android.os.Bundle;

public class Test extends Activity {


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
}
