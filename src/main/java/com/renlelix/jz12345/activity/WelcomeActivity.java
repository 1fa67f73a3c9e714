/*
 * Shows a splash layout for one second, then opens either the Whatsnew guide or MainActivity
 * depending on the islogin integer in the SHARE_USERINFO_LOGIN preferences, and closes itself.
 */
package com.renlelix.jz12345.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.Window;
import android.widget.Button;

import com.renlelix.jz12345.activity.base.BaseActivity;

public class WelcomeActivity extends BaseActivity {
	private SharedPreferences mSharedPreferencesInfo;
	private SharedPreferences.Editor editor;
	private Button cheakPY_but,cheakCk_but;
	private boolean counect=false;
	@Override  
    public void onCreate(Bundle savedInstanceState) {  
        super.onCreate(savedInstanceState);  
        requestWindowFeature(Window.FEATURE_NO_TITLE);  
        setContentView(R.layout.welcome); 
		//用于检测是否第一次进来
		mSharedPreferencesInfo = getSharedPreferences(SHARE_USERINFO_LOGIN, MODE_PRIVATE);
		// Connectivity is sampled once at creation, not when the delayed task runs.
		counect=isConnectingToInternet();
		
        new Handler().postDelayed(new Runnable(){  
            public void run() {  
            	int guideSeen=mSharedPreferencesInfo.getInt("islogin",0);
            	// A missing key reads as 0, so a first launch always opens the guide.
            	if(guideSeen==0){
                  Intent mainIntent = new Intent(WelcomeActivity.this,Whatsnew.class);  
                  WelcomeActivity.this.startActivity(mainIntent);  
            	}else{
            		Intent mainIntent = new Intent(WelcomeActivity.this,MainActivity.class);  
            		WelcomeActivity.this.startActivity(mainIntent);
            	}
            	if(!counect){
                    showMsg(getResources().getString(R.string.intent_check)); 
                 }
                // Finishing here keeps back navigation from returning to the splash screen.
                WelcomeActivity.this.finish();  
            }  
        }, 1000);  
 }  
}
