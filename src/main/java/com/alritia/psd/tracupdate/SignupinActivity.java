/*
 * Start screen offering sign-up and sign-in. onCreate reads the stored user list from
 * LoginDatasource once, logs its size and starts the slide animation. It then wires the two
 * buttons to open Registration and Login.
 */
package com.alritia.psd.tracupdate;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.db.LoginDatasource;
import com.alritia.psd.tracupdate.objects.Userinfo;

import java.util.ArrayList;
import java.util.List;

public class SignupinActivity extends AppCompatActivity {
	Button signUp;
	Button signIn;
	/**
	 * Public and static, so the datasource created here is reachable from other classes; each
	 * onCreate replaces it.
	 */
	public static LoginDatasource db;
	List<Userinfo> userinfo;
	static AnimationDrawable slideAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_signupin);
		db = new LoginDatasource(this);
		// Opened only around the single getAllUserInfo call and closed straight after it.
		db.open();
		userinfo = new ArrayList<Userinfo>();
		userinfo = db.getAllUserInfo();
		Log.i("size", String.valueOf(userinfo.size()));
		db.close();
		ImageView animImage = (ImageView) findViewById(R.id.slide_anim);
		animImage.setBackgroundResource(R.drawable.trans);
		// The cast succeeds only if R.drawable.trans inflates to an AnimationDrawable; start()
		// then runs it from onCreate.
		slideAnimation = (AnimationDrawable) animImage.getBackground();
		slideAnimation.start();
		signUp = (Button) findViewById(R.id.btnSignUp);
		signIn = (Button) findViewById(R.id.btnSignIn);

		signUp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				if (userinfo.size() >= 1) {
					Intent registrationIntent = new Intent(SignupinActivity.this, Registration.class);
					// With CLEAR_TOP and SINGLE_TOP, if Registration is already on the back stack,
					// the activities above it are closed and that instance receives the intent
					// instead of a new one.
					registrationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(registrationIntent);
				} else {
					Intent registrationIntent = new Intent(SignupinActivity.this, Registration.class);
					registrationIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(registrationIntent);
				}

			}
		});

		signIn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (userinfo.size() >= 1) {
					Intent loginActivity = new Intent(SignupinActivity.this, Login.class);
					// Same flags as for Registration, so an existing Login on the back stack is
					// reused rather than stacked again.
					loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(loginActivity);
				} else {
					Intent loginActivity = new Intent(SignupinActivity.this, Login.class);
					loginActivity.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
					startActivity(loginActivity);
				}
			}
		});

	}




}
