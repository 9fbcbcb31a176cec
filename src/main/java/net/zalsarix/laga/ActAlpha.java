/*
 * Shows the 26 letters A to Z as a checkable list and returns the letters the user checked to the
 * calling activity. onCreate builds mData with one map per letter, pre-checking each letter found
 * in the intent's "selected" list. onResume then calls refreshView, which wires the Accept and
 * Cancel buttons and attaches a new AdpList over mData. Row clicks in the adapter write the toggle
 * state straight back into mData, and onClick reads those flags when Accept is pressed, so mData
 * is the only state the screen, the adapter and the result share.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;

public class ActAlpha extends Activity implements View.OnClickListener{
	public final String LOG_TAG="ActAlpha";

	/**
	 * One map per letter, in list order, with "id" as the index text, "name" as the letter and
	 * "selected" as "1" or "0"; row clicks change "selected" and Accept reads it.
	 */
	public ArrayList<HashMap<String,String>> mData; 
	
	protected ListView lvList;
	protected View vAccept;
	protected View vCancel;
	protected TextView tvHeadMsg;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.formlist);	
		
		// get selections
		Bundle extras = getIntent().getExtras();
		ArrayList<String> aSelected = extras.getStringArrayList("selected");
		
		String[] aAlpha = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};
		
		mData = new ArrayList<HashMap<String,String>>();
		// Letters are matched by exact string, so if the caller passes ["B","Z"], entries 1 and 25
		// get "1" and the other 24 get "0"; a lowercase "b" would check nothing.
		for(int i=0;i<aAlpha.length;i++){
			HashMap<String, String> hmData = new HashMap<String, String>();
			
			hmData.put("id", ""+i);
			hmData.put("name",aAlpha[i]);
			
			if (aSelected.contains(aAlpha[i])){
				hmData.put("selected","1");
			}
			else{
				hmData.put("selected","0");
			}
			
			mData.add(hmData);
		}
	}

	@Override
	public void onResume(){
		super.onResume();

		refreshView();
		
	}
	
    /**
     * Cancel sends back an intent with no extras, while Accept sends the checked letters in
     * alphabetical order under "result", for example ["B","Z"].
     */
    public void onClick(View v) {
    	if(v.getId()==R.id.cancel){
    		Intent returnIntent = new Intent();
    		setResult(Activity.RESULT_CANCELED,returnIntent);
    		finish();   		
    	}
    	else if(v.getId()==R.id.accept){
    		ArrayList<String> aReturn = new ArrayList<String>();
    		for(int i=0;i<mData.size();i++){
    			if (mData.get(i).get("selected").equals("1")){
    				aReturn.add(mData.get(i).get("name"));
    			}
    		}
    		
    		Intent returnIntent = new Intent();
    		returnIntent.putExtra("result",aReturn);
    		setResult(RESULT_OK,returnIntent);
    		finish();
    		
    		return;
    	}
    }
	
	/**
	 * Runs on every resume, and because each new adapter reads the same mData, checks made before
	 * a pause are still shown afterwards.
	 */
	protected void refreshView(){
		final Typeface fontTitle = Typeface.createFromAsset(this.getAssets(), "OpenSans-CondBold.ttf");
		
		TextView tvTitle = (TextView) findViewById(R.id.title);
		tvTitle.setText(getString(R.string.btn_plant_alpha));
		tvTitle.setTypeface(fontTitle);
		
		vAccept = this.findViewById(R.id.accept);
		vCancel = this.findViewById(R.id.cancel);
		vAccept.setOnClickListener(this);
		vCancel.setOnClickListener(this);
		

		lvList = (ListView) findViewById(R.id.list);
		lvList.setAdapter(new AdpList(this));
		
	}
	
	private class AdpList extends BaseAdapter{

		private class ViewHolder{
			TextView line1;
			ToggleButton box;
		}

		protected Context context;
		protected LayoutInflater mInflater;

		public AdpList(Context ctx){
			context=ctx;
			mInflater = LayoutInflater.from(context);
		}

		public int getItemViewType(int position){

			return 0;
		}

		public int getViewTypeCount(){
			return 1;
		}

		public int getCount(){
			return mData.size();
		}

		public HashMap<String,String> getItem(int position){
			return mData.get(position);
		}

		public long getItemId(int position){
			return position;
		}


		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;

			// Rows are recycled, so a new row is inflated and its views are cached in a ViewHolder
			// only the first time, and later binds reuse the tag.
			if(convertView==null){
				holder=new ViewHolder();

				convertView = mInflater.inflate(R.layout.form_row, null);

				holder.line1=(TextView)convertView.findViewById(R.id.name);
				holder.box=(ToggleButton) convertView.findViewById(R.id.box);

				convertView.setTag(holder);
			}
			else {				
				holder=(ViewHolder) convertView.getTag();
			}

			final HashMap<String,String> item= getItem(position);

			// -- textviews
			holder.line1.setText(item.get("name"));
			if (item.get("selected").equals("1")){
				holder.box.setChecked(true);
			}
			else{
				holder.box.setChecked(false);
			}
			
			final ToggleButton box=holder.box;
			View vClick=convertView.findViewById(R.id.middle_layout);
			// The listener is replaced on every bind, so a recycled row always acts on its current
			// position, and flipping the box together with mData keeps the redraw above in step
			// with the data.
			vClick.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if (box.isChecked()){
						box.setChecked(false);
						mData.get(position).put("selected","0");
					}
					else{
						box.setChecked(true);
						mData.get(position).put("selected","1");
					}
				}
			});

			return convertView;
		}
		public void notifyDataSetChanged(){
			super.notifyDataSetChanged();
		}
	}
}
