/*
 * Sign-up form screen: it checks name, mobile, password and confirmation, then fills an
 * Object_registration, leaves it in Global.register and opens TermsAndCondition. Email and gender
 * are set empty, and the SMS pin, pin status and ime fields get "no" from three fixed helpers. The
 * stock action bar is hidden; its back view returns to SignupinActivity. A date picker listener
 * writes the picked date into myCalendar and shows it as yyyy-MM-dd.
 */
package com.alritia.psd.tracupdate;

import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.banglatrac.jamkoi.R;
import com.alritia.psd.tracupdate.objects.Global;
import com.alritia.psd.tracupdate.objects.Object_registration;
import com.alritia.psd.tracupdate.utils.ShowToast;
import com.google.android.gms.analytics.Tracker;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

public class Registration extends AppCompatActivity {

    Object_registration object_Registration;
    Context mContext = this;
    EditText fname_et, password_et, email_et, mobile_et, dateofbirth,
            confirm_et;

    String datest;

    /**
     * Holds the picked date; the date listener sets year, month and day here before updateLabel
     * formats it.
     */
    Calendar myCalendar = Calendar.getInstance();

    /**
     * monthOfYear is zero-based like Calendar.MONTH, so it is stored without adjustment.
     */
    DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
        public void onDateSet(DatePicker view, int year, int monthOfYear,
                              int dayOfMonth) {
            myCalendar.set(Calendar.YEAR, year);
            myCalendar.set(Calendar.MONTH, monthOfYear);
            myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
            updateLabel();
        }
    };

    Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_tmp);
        nextButton = (Button) findViewById(R.id.button1);
        object_Registration = new Object_registration();
        ActionBar actionBar = this.getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(false);
        actionBar.setDisplayShowCustomEnabled(true);
        actionBar.setDisplayShowTitleEnabled(false);
        actionBar.setDisplayShowHomeEnabled(false);
        actionBar.hide();
        LayoutInflater inflater = (LayoutInflater) getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
        final View v = inflater.inflate(R.layout.actionbar_check, null);
        MyApplication application = (MyApplication) getApplication();
        Tracker t = application.getTracker(
                MyApplication.TrackerName.APP_TRACKER);
        t.setScreenName("Register Activity");
        actionBar.setBackgroundDrawable(new ColorDrawable(Color.rgb(230, 245, 252)));
        actionBar.setCustomView(v);
        ((TextView) v.findViewById(R.id.title_text)).setText("Register");
        ImageView imageButtonBack = (ImageView) v.findViewById(R.id.imageView1);
        imageButtonBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getApplicationContext(), SignupinActivity.class);
                // CLEAR_TOP with SINGLE_TOP finishes the activities above an existing
                // SignupinActivity, this one included, and reuses that instance rather than
                // stacking a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
            }
        });


    }


    /**
     * Takes a View so that it fits a click-handler signature. The fields are looked up again on
     * every call.
     */
    public void checkValidity(View V) {
        int flag = 0;
        fname_et = (EditText) findViewById(R.id.fname_et);

        password_et = (EditText) findViewById(R.id.password_et);
        confirm_et = (EditText) findViewById(R.id.confirm_et);
        mobile_et = (EditText) findViewById(R.id.mobile_et);
            // Every empty field gets its own error before the flag is tested, so all blanks are
            // marked at once.
            if (TextUtils.isEmpty(fname_et.getText().toString())) {
                fname_et.setError("Can Not be empty");
                flag = 1;
            }




            if (TextUtils.isEmpty(mobile_et.getText().toString())) {
                mobile_et.setError("Can Not be empty");
                flag = 1;
            }

            if (TextUtils.isEmpty(confirm_et.getText().toString())) {
                confirm_et.setError("Can Not be empty");
                flag = 1;
            }

            if (TextUtils.isEmpty(password_et.getText().toString())) {
                password_et.setError("Can Not be empty");
                flag = 1;
            }

        // Checks run in order, and the first failure shows a toast. Example: mobile "1234567890"
        // (10 characters) gives "Invalid mobile no!" even when the passwords differ. Password
        // "abc" (3 characters) gives the 4-digit message, because only the length is tested.
        if(flag==0)
        {
            if (   mobile_et.getText().toString().length() != 11) {
                ShowToast.showToast(this, "Invalid mobile no!");
            }
            else if (   password_et.getText().toString().length() <4) {
                ShowToast.showToast(this, "At least 4 digit password!");

            } else if (   confirm_et.getText().toString().
                    equals(password_et.getText().toString())) {


                // The form reaches TermsAndCondition only through Global.register, which is set
                // before the activity starts.
                Intent i = new Intent(this, TermsAndCondition.class);
                object_Registration.setFname(fname_et.getText().toString());
                object_Registration.setMobile(mobile_et.getText().toString());
                object_Registration.setEmail("");
                object_Registration.setGender("");
                object_Registration.setPassword(password_et.getText().toString());
                object_Registration.setSmspin(GenerateSmspin());
                object_Registration.setSmspinstatus(GenerateSmsStatus());
                object_Registration.setIme(GenerateIme());

                Global.register = object_Registration;
                startActivity(i);

            } else {
                ShowToast.showToast(this, "Password mis match!");

            }
        }




    }


    private void updateLabel() {

        String myFormat = "yyyy-MM-dd";
        // Locale.US keeps the digits and pattern fixed whatever the device locale, producing
        // year-month-day with zero padding.
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat,
                Locale.US);

        dateofbirth.setText(sdf.format(myCalendar.getTime()));
        datest = dateofbirth.getText().toString();
        object_Registration.setFname(datest);
        Log.i("date", datest);
    }

    /**
     * True exactly when getActiveNetworkInfo returns an entry; its connection state is not
     * checked.
     */
    private boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(
                mContext.CONNECTIVITY_SERVICE);

        NetworkInfo ni = cm.getActiveNetworkInfo();
        if (ni == null) {
            // There are no active networks.
            return false;
        } else
            return true;
    }

    /**
     * Each of the three helpers returns the fixed string "no", which checkValidity stores as the
     * SMS pin, the pin status and the ime.
     */
    private String GenerateSmspin() {
        return "no";
    }

    private String GenerateSmsStatus() {
        return "no";
    }

    private String GenerateIme() {
        return "no";
    }

}
