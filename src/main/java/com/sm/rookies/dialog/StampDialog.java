/*
 * Shows a stamp card in a translucent popup: a 30-cell grid numbered 1 to 30, where the first
 * _stampTotal cells show a stamp image and the rest show an empty one. The constructor fills the
 * adapter with 30 empty JSONObjects, which only set the cell count, and gives the grid a touch
 * listener that stops it from scrolling. _stampTotal is read each time a cell is bound, so cells
 * drawn earlier keep their image until the grid binds them again.
 */
package com.sm.rookies.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;

import com.sm.rookies.R;
import com.sm.rookies.view.BasicTextView;

import java.util.ArrayList;

import org.json.JSONObject;

public class StampDialog extends Dialog {
	public int _stampTotal = 0;
	private GridView lv;
	private MotionArrayAdapter adapter;

	public StampDialog(Context context) {
		super(context, android.R.style.Theme_Translucent_NoTitleBar);
		// The PopupAnimation style is set on the window attributes before the content is set, so
		// it applies when the dialog shows and hides.
		getWindow().getAttributes().windowAnimations = R.style.PopupAnimation;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.popup_stamp);
		getWindow().setBackgroundDrawable(new ColorDrawable(0));
		close_btn = (Button)findViewById(R.id.btn_close);
		close_btn.setOnClickListener(mCloseClickListener);
		 
		lv = (GridView)findViewById(R.id.listView1);

		adapter = new MotionArrayAdapter(context, R.layout.custom_row_stamp, null);

		ArrayList<JSONObject> list = new ArrayList<JSONObject>();
		// The list has exactly 30 cells, so changing this count changes how many stamps the card
		// can show.
		for(int i = 0 ; i < 30; i++){
			list.add(new JSONObject());
		}
		adapter = new MotionArrayAdapter(context, R.layout.custom_row_stamp, list);
		lv.setAdapter(adapter);		
		adapter.notifyDataSetChanged();
		
		// Returning true for ACTION_MOVE consumes drags before the grid sees them, so the grid
		// cannot scroll. ACTION_UP also triggers performClick. Every action except moves is passed
		// to the dialog's own onTouchEvent.
		lv.setOnTouchListener(new View.OnTouchListener() {					
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() != MotionEvent.ACTION_DOWN){
					if(MotionEvent.ACTION_UP == event.getAction()){
						v.performClick();
					}					
				}
				
				if(event.getAction() != MotionEvent.ACTION_MOVE){
					return onTouchEvent(event); 
				}else{
					return true;
				}
			}
		});
	}

	public class MotionArrayAdapter extends ArrayAdapter<JSONObject>  {
		private ArrayList<JSONObject> _array = new ArrayList<JSONObject>();	
		private LayoutInflater vi;
		
		/**
		 * One holder field is shared by all cells and is reassigned on each getView call, so it
		 * only points to the cell currently being bound.
		 */
		public ViewHolder holder;
		
		public MotionArrayAdapter(Context context, int textViewResourceId,ArrayList<JSONObject> p_array) {
			super(context, textViewResourceId,p_array);
			_array = p_array;

			vi = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			JSONObject node = _array.get(position);

			// Recycled cells reuse the ViewHolder stored in their tag, which avoids repeating the
			// findViewById calls.
			if (convertView == null) {
				holder = new ViewHolder();		

				convertView = vi.inflate(R.layout.custom_row_stamp, null);			
								
				holder.mm_image = (ImageView)convertView.findViewById(R.id.mm_image);
				holder.mm_txt = (BasicTextView)convertView.findViewById(R.id.mm_txt);
				
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			 
			try {
				
				// Labels start at 1, so position 0 shows 1. With _stampTotal = 3, positions 0 to 2
				// (labels 1 to 3) get the stamp image.
				holder.mm_txt.setText(position+1+"");
				
				if(position < _stampTotal){
					holder.mm_image.setBackgroundResource(R.drawable.stamp);
				}else{
					holder.mm_image.setBackgroundResource(R.drawable.not_stamp);
				}
			}catch(Exception e) {
				e.printStackTrace();
			}
			
			return convertView;
		}
	}
	
	/**
	 * Caches one grid cell's image and number views, and is stored as the cell's tag.
	 */
	class ViewHolder {
		private ImageView mm_image;
		private BasicTextView mm_txt;
	}

	Button close_btn;

	private View.OnClickListener mCloseClickListener = new View.OnClickListener() {
		public void onClick(View v) {
			int id = v.getId();
			switch (id) {
			case R.id.btn_close:
				StampDialog.this.dismiss();
				break;
			default:
				break;
			}
		}
	};
}
