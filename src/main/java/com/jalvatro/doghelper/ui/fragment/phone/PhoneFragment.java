/*
 * Shows a sheet where the user enters a phone number and sends it to the server for the current
 * user. createView binds the input and the submit button, and initListener attaches the click
 * handler, so it relies on createView having run first. The handler checks the length, calls
 * ApiRepository.updatePhone, and on success writes the "ispostphone" flag to Prefs before closing
 * the sheet.
 */
package com.jalvatro.doghelper.ui.fragment.phone;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.jalvatro.doghelper.MyApplication;
import com.jalvatro.doghelper.R;
import com.jalvatro.doghelper.ui.fragment.commen.SheetFragment;

import app.data.ApiRepository;
import app.data.UserCache;
import app.util.Prefs;

public class PhoneFragment extends SheetFragment {

    public EditText phoneInput;
    public TextView submitButton;

    public static PhoneFragment newInstance() {
        return new PhoneFragment();
    }


    @Override
    public View createView(LayoutInflater layoutInflater, ViewGroup viewGroup) {
        View view = layoutInflater.inflate(R.layout.phone_layout,viewGroup,false);
        phoneInput = view.findViewById(R.id.pl_et);
        submitButton = view.findViewById(R.id.pl_btn);
        return view;
    }

    @Override
    public void initData() {

    }

    @Override
    public void initListener() {
        submitButton.setOnClickListener(view -> {
            // The check counts characters, not digits, so any 11-character text passes; anything
            // shorter or longer shows a toast and sends nothing.
            if(phoneInput.getText().toString().length()!=11){
                Toast.makeText(MyApplication.appContext,"请您输入完整的手机号",Toast.LENGTH_SHORT).show();
                return;
            }
            // A failed request closes the sheet silently, leaving the preference flag unset. It
            // also assumes UserCache already holds a user.
            ApiRepository.updatePhone( UserCache.getCurrentUser().getUserId() , phoneInput.getText().toString()).subscribe(result -> {
                Prefs.putString(MyApplication.appContext,"ispostphone","1");
                        Toast.makeText(MyApplication.appContext,"提交成功",Toast.LENGTH_SHORT).show();
                        this.dismiss();
            },fail -> {this.dismiss();});
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void show(FragmentActivity activity) {
        super.show(activity);

    }



}
