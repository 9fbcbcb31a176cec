/*
 * Downloads a JSON list of items from a web API path named by the intent's "uri" extra and shows
 * it as checkable rows, pre-checked from the "selected" keys. It returns the checked keys to the
 * caller. onCreate reads the extras and finds the views, and onResume starts a DownloadFile task
 * while the list has no adapter. insertData parses JSON text into mData, and onPostExecute
 * attaches the adapter through refreshView and shows Accept only when rows exist. mData is
 * replaced by the task, read by the adapter and onClick, and changed in place by row clicks; "uri"
 * also picks the title.
 */
package net.zalsarix.laga;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.ToggleButton;

import java.util.ArrayList;
import java.util.HashMap;

import net.zalsarix.util.DownloadFileAsync;

import org.json.JSONArray;
import org.json.JSONObject;

public class ActCategory extends Activity implements View.OnClickListener{
	public final String LOG_TAG="ActCategory";

	public ArrayList<String> aSelected;
	/**
	 * Replaced as a whole at the start of each parse, so the adapter and onClick always see the
	 * latest download; each map holds "id", "key", "name" and a "selected" flag of "1" or "0".
	 */
	public ArrayList<HashMap<String,String>> mData; 
	public String sUri;
	
	protected ListView lvList;
	protected View vAccept;
	protected View vCancel;
	protected TextView tvHeadMsg;
	protected ProgressBar pbLoading;

	/**
	 * Holds the latest task so that onPause and a new download can cancel it; it stays set after
	 * it finishes.
	 */
	protected DownloadFile mDownloadTask=null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.formlist);	

		// get selections
		Bundle extras = getIntent().getExtras();
		aSelected = extras.getStringArrayList("selected");
		sUri = extras.getString("uri");
		
		mData = new ArrayList<HashMap<String,String>>();

		vAccept = findViewById(R.id.accept);
		vCancel = findViewById(R.id.cancel);
		vAccept.setOnClickListener(this);
		vCancel.setOnClickListener(this);

		lvList = (ListView) findViewById(R.id.list);
		pbLoading = (ProgressBar) findViewById(R.id.loading);		
	}

	@Override
	public void onResume(){
		super.onResume();
				
		// The list is downloaded again on every resume until it is shown, and then keeps the
		// user's checks. onPause cancels the running task, and startDownload cancels any earlier
		// one first.
		if (lvList.getAdapter()==null){
			enableLoading();
			startDownload();
		}
	}
	
	public void onPause(){
		super.onPause();
		
		Log.v(LOG_TAG,"onPause");
		if (mDownloadTask!=null){
			mDownloadTask.cancel(true);
		}
	}

	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.cancel){
			Intent returnIntent = new Intent();
			setResult(Activity.RESULT_CANCELED,returnIntent);
			finish();   		
		}
		else if(v.getId()==R.id.accept){
			// Unlike the letter picker, this returns each item's "key" rather than its display
			// name, in the order the server sent the items.
			ArrayList<String> aReturn = new ArrayList<String>();
			for(int i=0;i<mData.size();i++){
				if (mData.get(i).get("selected").equals("1")){
					aReturn.add(mData.get(i).get("key"));
				}
			}

			Intent returnIntent = new Intent();
			returnIntent.putExtra("result",aReturn);
			setResult(RESULT_OK,returnIntent);
			finish();

			return;
		}
	}

	// --------------------------------------------------------------------------------
	// network
	protected void startDownload(){
		Log.v(LOG_TAG,"start download");

		if (mDownloadTask!=null){
			mDownloadTask.cancel(true);
		}

		mDownloadTask=new DownloadFile();
		// The "uri" extra is appended to a fixed base path, so "planttype" fetches that resource
		// and any other value fetches its own path.
		mDownloadTask.execute("http://mobile.example/api/"+sUri);
	}

	
	/**
	 * Hides Accept while data loads, so the user cannot accept before the rows and their checks
	 * exist.
	 */
	public void enableLoading(){
		vAccept.setVisibility(View.INVISIBLE); 
		pbLoading.setVisibility(View.VISIBLE);
	}

	public void disableLoading(){
		vAccept.setVisibility(View.VISIBLE); 
		pbLoading.setVisibility(View.INVISIBLE);

	}
	

	
	class DownloadFile extends DownloadFileAsync{
		/**
		 * Starts false and is only ever set to true; onPostExecute reads it to decide whether to
		 * show the list.
		 */
		protected boolean isError=false;

		@Override
		protected void onPreExecute(){
			super.onPreExecute();

		}

		/**
		 * Expects an object with a "head" object and a "body" array whose elements each have
		 * string "key" and "name" fields; an empty body counts as an error.
		 */
		protected void insertData(String fileContent){
			try {

				mData = new ArrayList<HashMap<String,String>>();

				JSONObject json = new JSONObject(fileContent); 
				JSONObject head = json.getJSONObject("head"); 
				JSONArray body = json.getJSONArray("body");

				if (head==null){
					isError=true;
				}
				else if (body==null){
					isError=true;
				}
				else if (body.length()>0){

					// For example, body [{"key":"k1","name":"Oak"}] with "selected" ["k1"] yields
					// one map with id "0", key "k1", name "Oak" and selected "1".
					for (int i=0;i<body.length();i++){
						JSONObject item = body.getJSONObject(i);
						HashMap<String,String> map=new HashMap<String,String>();

						map.put("id", ""+i);
						map.put("key", item.getString("key"));
						map.put("name", item.getString("name"));
						
						if (aSelected.contains(item.getString("key"))){
							map.put("selected", "1");
						}
						else{
							map.put("selected", "0");
						}

						mData.add(map);
					}
				}
				else {
					isError=true;
				}
			}
			catch(Exception e){
				// A failure partway through the loop leaves earlier rows in mData, but the flag
				// set here still keeps the list from being shown.
				isError=true;

				Log.e("A",e.getLocalizedMessage());
			}
		}

		@Override
		protected void onPostExecute(String unused){ 
			// A failed download shows no list and keeps Accept hidden, so no empty result replaces
			// the caller's selection; the next resume tries again.
			if (isError || mData.isEmpty()){
				pbLoading.setVisibility(View.INVISIBLE);
			}
			else{
				refreshView();
				disableLoading();
			}
		}
	}
	
	// --------------------------------------------------------------------------------
	// listview
	protected void refreshView(){
		final Typeface fontTitle = Typeface.createFromAsset(this.getAssets(), "OpenSans-CondBold.ttf");
		
		TextView tvTitle = (TextView) findViewById(R.id.title);
		// Only the exact value "planttype" gets the plant type title, and every other "uri" gets
		// the event category title.
		if (sUri.equals("planttype")){
			tvTitle.setText(getString(R.string.btn_plant_planttype));
		}
		else{
			tvTitle.setText(getString(R.string.btn_event_category));
		}
		tvTitle.setTypeface(fontTitle);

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


		/**
		 * Rows are recycled through a ViewHolder, and each bind resets the name and the toggle
		 * from mData so a reused row never shows another item's state.
		 */
		public View getView(final int position, View convertView, final ViewGroup parent) {
			ViewHolder holder;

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
			// Set again on each bind so the click updates the row at this position, flipping both
			// the visible toggle and its "selected" flag that Accept later reads.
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
