/*
 * Builds rows holding a department name, content, time, an edit field and a five-button radio
 * group. getView only inflates and caches these views and does not read the list item at the given
 * position. Each row's radio group writes the chosen score, 1 to 5, into the single adapter-wide
 * field pyV. Whichever row was checked last therefore decides its value. The constructor stores a
 * title, content, date, state and type beside the list passed to the base adapter.
 */
package com.renlelix.jz12345.adpter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;

import java.util.ArrayList;

public class SqInfoListAdpter extends AdapterBase {
    private int type;
    private String title;
    private String content;
    private int state;
    private String date;
    private Context mContext;
    private String pyEdit;
    /**
     * Starts at 1 and is shared by every row. A check in any row overwrites the value left by
     * another row.
     */
    private int pyV=1;


    private static String dep2id = "";

    /**
     * The list and context go to AdapterBase. The other arguments are copied into fields as given,
     * with no checks.
     */
    public SqInfoListAdpter(ArrayList mList, Context pContext, String pTitle, String pContent, String pDate, int pState, int pType) {
		super(mList, pContext);
        title = pTitle;
        content=pContent;
        date=pDate;
        state=pState;
        type=pType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Holder _Holder;
    	// The checked-change listener is attached only here, when a row is inflated. A recycled
    	// row keeps the listener it got when it was created.
    	if(convertView==null){
    		convertView=getLayoutInflater().inflate(R.layout.list_item_sqinfo, null);
            _Holder=new Holder();
            _Holder.dep3Name=(TextView)convertView.findViewById(R.id.dep3Name);
            _Holder.content= (TextView)convertView.findViewById(R.id.Content_sqinfo);
            _Holder.time= (TextView)convertView.findViewById(R.id.time_inf0);
            _Holder.pyEdit= (EditText) convertView.findViewById(R.id.editPy);
            _Holder.radioGroup = (RadioGroup) convertView.findViewById(R.id.radio_info);
            _Holder.radio1_info = (RadioButton) convertView.findViewById(R.id.radio1_info);
            _Holder.radio2_info = (RadioButton) convertView.findViewById(R.id.radio2_info);
            _Holder.radio3_info = (RadioButton) convertView.findViewById(R.id.radio3_info);
            _Holder.radio4_info = (RadioButton) convertView.findViewById(R.id.radio4_info);
            _Holder.radio5_info = (RadioButton) convertView.findViewById(R.id.radio5_info);

            Log.i("sysout", "ck_rg " + _Holder.radioGroup);
            _Holder.radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // Maps each of the five button ids to a score of 1 to 5. Any other checkedId
                    // leaves pyV as it was.
                    switch (checkedId) {
                        case R.id.radio1_info:
                            pyV = 1;
                            Log.i("sysout", "1" + checkedId);
                            break;
                        case R.id.radio2_info:
                            pyV = 2;
                            Log.i("sysout", "2" + checkedId);
                            break;
                        case R.id.radio3_info:
                            pyV = 3;
                            Log.i("sysout", "3" + checkedId);
                            break;
                        case R.id.radio4_info:
                            pyV = 4;
                            Log.i("sysout", "4" + checkedId);
                            break;
                        case R.id.radio5_info:
                            pyV = 5;
                            Log.i("sysout", "5" + checkedId);
                            break;

                    }
                }
            });
    		convertView.setTag(_Holder);
    	}else{
            // Only the cached views are fetched. No list data is bound, so the position does not
            // change what a recycled row shows.
            _Holder= (Holder) convertView.getTag();
    	}

    	return convertView;
    }

	/**
	 * Caches the row's child views. Those assigned in getView are looked up once for each inflated
	 * row.
	 */
	private class Holder {
		TextView dep2Id;
		TextView dep2Name;
		TextView dep3Id;
		TextView dep3Name;
        TextView content;
        TextView time;
        EditText pyEdit;
        RadioGroup radioGroup;
        RadioButton radio1_info;
        RadioButton radio2_info;
        RadioButton radio3_info;
        RadioButton radio4_info;
        RadioButton radio5_info;
	}	

   
}
