/*
 * Shows a dialog-styled screen whose title and body come from the "title" and "content" intent
 * extras, and closes when its button is tapped. onCreate reads the extras before building the
 * views, because initView copies those fields into the two text views.
 */
package com.renlelix.jz12345.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.renlelix.jz12345.activity.base.BaseActivity;

public class CheckUserIdActivity extends BaseActivity   {
	/**
	 * Both fields are overwritten in getIntentData, so a missing extra leaves them null rather
	 * than empty, and the matching text view then shows nothing.
	 */
	private String title = "";
	private String content = "";	
	@Override
	protected void onCreate(Bundle savedInstanceState) {	
		super.onCreate(savedInstanceState);
		getIntentData();
		// requestWindowFeature has to run before setContentView, or Android throws when the title
		// bar is removed.
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.mydialog);
		initView();
		
	}
    
    
    private void initView() {
    	TextView titleView = (TextView) findViewById(R.id.dialoTitle);
    	TextView contentView = (TextView) findViewById(R.id.dialogContent);    	
    	
    	Button closeDialog = (Button) findViewById(R.id.closeDialog);
    	titleView.setText(this.title);
		contentView.setText(this.content);
		
		closeDialog.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No result is set before finishing, so a caller that started this screen for a
				// result gets RESULT_CANCELED.
				CheckUserIdActivity.this.finish();
				
			}
		});
	}


	private void getIntentData() {
		Intent intent = getIntent();
	    this.title = intent.getStringExtra("title");
	    this.content = intent.getStringExtra("content");	    
	}


	private void showDialog() {
    	new AlertDialog.Builder(this)
    	.setTitle(title)
    	.setMessage(content)
    	.setPositiveButton("确定",new DialogInterface.OnClickListener() {
    		
    		@Override
    		public void onClick(DialogInterface dialog, int which) {
    			finish();
    			
    		}
    	}).show();
	}
}
