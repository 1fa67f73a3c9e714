/*
 * A dialog that inflates a layout of sixteen category buttons and lets the caller attach one click
 * listener to all of them at once. The constructor applies R.style.Dialog and calls
 * setSqClassDialog, which inflates the layout, caches the buttons and sets the content view, so
 * the buttons exist as soon as construction returns. setOnPositiveListener and
 * setOnNegativeListener do the same work. A view keeps only one click listener, so whichever of
 * the two is called last is the one that takes effect, and that listener must tell the buttons
 * apart by their ids.
 */
package com.renlelix.jz12345.activity;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;


/**
 * E民：选择求助分类
 */
public class SqClassDialog extends Dialog {
	 /**
	  * Filled from the inflated layout in setSqClassDialog. Each field is the button with the
	  * matching rl_class id.
	  */
	 private Button class1;
	 private Button class2;
	 private Button class3;
	 private Button class4;
	 private Button class5;
	 private Button class6;
	 private Button class7;
	 private Button class8;
	 private Button class9;
	 private Button class10;
	 private Button class11;
	 private Button class12;
	 private Button class13;
	 private Button class14;
	 private Button class15;
	 private Button class16;
	 
	  public SqClassDialog(Context context) {
	    super(context, R.style.Dialog);
	    setSqClassDialog();
	  }

	  private void setSqClassDialog() {
	    View mView = LayoutInflater.from(getContext()).inflate(R.layout.sq_class_dialog, null);

	    class1 = (Button)mView.findViewById(R.id.rl_class1);
	    class2 = (Button)mView.findViewById(R.id.rl_class2);
	    class3 = (Button)mView.findViewById(R.id.rl_class3);
	    class4 = (Button)mView.findViewById(R.id.rl_class4);
	    class5 = (Button)mView.findViewById(R.id.rl_class5);
	    class6 = (Button)mView.findViewById(R.id.rl_class6);
	    class7 = (Button)mView.findViewById(R.id.rl_class7);
	    class8 = (Button)mView.findViewById(R.id.rl_class8);
	    class9 = (Button)mView.findViewById(R.id.rl_class9);
	    class10 = (Button)mView.findViewById(R.id.rl_class10);
	    class11 = (Button)mView.findViewById(R.id.rl_class11);
	    class12 = (Button)mView.findViewById(R.id.rl_class12);
	    class13 = (Button)mView.findViewById(R.id.rl_class13);
	    class14 = (Button)mView.findViewById(R.id.rl_class14);
	    class15 = (Button)mView.findViewById(R.id.rl_class15);
	    class16 = (Button)mView.findViewById(R.id.rl_class16);
	    
	    // The buttons are looked up in mView itself rather than through the dialog, so these
	    // lookups work before the view is set as content.
	    super.setContentView(mView);
	  }

	  /**
	   * Puts one listener on all sixteen buttons and replaces any listener set earlier. The
	   * listener can read v.getId() to learn which category, from rl_class1 to rl_class16, was
	   * tapped.
	   */
	  public void setOnPositiveListener(View.OnClickListener listener) {
             class1.setOnClickListener(listener);
	     class2.setOnClickListener(listener);
	     class3.setOnClickListener(listener);
	     class4.setOnClickListener(listener);
	     class5.setOnClickListener(listener);
	     class6.setOnClickListener(listener);
	     class7.setOnClickListener(listener);
	     class8.setOnClickListener(listener);
	     class9.setOnClickListener(listener);
	     class10.setOnClickListener(listener);
	     class11.setOnClickListener(listener);
	     class12.setOnClickListener(listener);
	     class13.setOnClickListener(listener);
	     class14.setOnClickListener(listener);
	     class15.setOnClickListener(listener);
	     class16.setOnClickListener(listener);

	  }


	  /**
	   * Same as setOnPositiveListener: calling one after the other leaves only the later listener
	   * on the buttons.
	   */
	  public void setOnNegativeListener(View.OnClickListener listener) {
	    class1.setOnClickListener(listener);
	     class2.setOnClickListener(listener);
	     class3.setOnClickListener(listener);
	     class4.setOnClickListener(listener);
	     class5.setOnClickListener(listener);
	     class6.setOnClickListener(listener);
	     class7.setOnClickListener(listener);
	     class8.setOnClickListener(listener);
	     class9.setOnClickListener(listener);
	     class10.setOnClickListener(listener);
	     class11.setOnClickListener(listener);
	     class12.setOnClickListener(listener);
	     class13.setOnClickListener(listener);
	     class14.setOnClickListener(listener);
	     class15.setOnClickListener(listener);
	     class16.setOnClickListener(listener);
	  }

	
}
