/*
 * Binds each Sq item in the adapter's list to a search-result row showing its title, category and
 * date. Row views are inflated once and then reused, with their child views cached in a Holder
 * kept as the view's tag.
 */
package com.renlelix.jz12345.adpter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlelix.jz12345.activity.R;
import com.renlelix.jz12345.adpter.base.AdapterBase;
import com.renlelix.jz12345.model.Sq;

import java.util.ArrayList;

public class SearchlistAdpter extends AdapterBase {

    public SearchlistAdpter(ArrayList mList, Context pContext) {
		super(mList, pContext);
	}

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	Holder _Holder;
    	// A null convertView means no row can be recycled, so the layout is inflated and its
    	// children looked up once. Later binds read them back from the tag.
    	if(convertView==null){
    		convertView=getLayoutInflater().inflate(R.layout.list_item_search, null);
    		_Holder=new Holder();
    		_Holder.xinTitle=(TextView)convertView.findViewById(R.id.tv_xinTitle_search);
    		_Holder.xinCategory=(TextView)convertView.findViewById(R.id.tv_xinCategory_search);
    		_Holder.xinDate=(TextView)convertView.findViewById(R.id.tv_xinDate_search);
    		convertView.setTag(_Holder);
    	}else{
    		_Holder=(Holder)convertView.getTag();
    	}
    	_Holder.xinTitle.setText(((Sq)getList().get(position)).getXinTitle());
    	// Falls back to getCategory when getXinCategory is null. For example, an item with
    	// xinCategory null and category set shows the category.
    	_Holder.xinCategory.setText(((Sq)getList().get(position)).getXinCategory() != null ? ((Sq)getList().get(position)).getXinCategory() : ((Sq)getList().get(position)).getCategory());
    	_Holder.xinDate.setText(((Sq)getList().get(position)).getXinDate());
    	
	  return convertView;
    }
    
	private class Holder {
		TextView xinTitle;
		TextView xinCategory;
		TextView xinDate;
	}	

  
   
}
