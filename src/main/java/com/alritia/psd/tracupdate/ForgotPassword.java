/*
 * Asks for an email address and sends it in a background request through Asyntask_common, reusing
 * the registration URL and a registration object. The action bar gets a custom view whose back
 * button leads to SignupinActivity, but the bar is hidden right after it is set up.
 */
package com.alritia.psd.tracupdate;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Object_registration;
import com.alritia.psd.tracupdate.webservice.Asyntask_common;

public class ForgotPassword extends AppCompatActivity {

    EditText email;
    Object_registration object_Registration;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forgotpassword);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.actionbar_check, null);
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(230, 245, 252)));;
        actionBar.setCustomView(v);
        ((TextView) v.findViewById(R.id.title_text)).setText("Sign In");

        ImageView imageButtonBack=(ImageView)v.findViewById(R.id.imageView1);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               Intent intent=new Intent(getApplicationContext(),SignupinActivity.class);
                // CLEAR_TOP with SINGLE_TOP brings back an existing SignupinActivity in the task
                // and removes the activities above it, instead of stacking a new copy.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(intent);

            }
        });
    }

    /**
     * The single View parameter matches the signature Android requires for a method named in a
     * layout's onClick attribute. TextUtils.isEmpty rejects only text of length zero, so an
     * address made only of spaces is still sent.
     */
    public void checkValidity(View V) {

        email = (EditText) findViewById(R.id.forgotemail);
        if (TextUtils.isEmpty(email.getText())) {
            email.setError("Can Not be empty");
        }
        else {
            // A new registration object is built on each tap, with only the email and the fixed
            // first name "Psd" set before it is handed to the task.
            object_Registration = new Object_registration();
            object_Registration.setEmail(email.getText().toString());
            object_Registration.setFname("Psd");
            Asyntask_common task = new Asyntask_common(this, object_Registration, Global.url_registration,2);
            Log.e("check","2");
            task.execute();
        }

    }

}
