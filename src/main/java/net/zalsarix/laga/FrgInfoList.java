/*
 * Shows a list of info items fetched as JSON from a fixed URL and opens a detail screen for a
 * tapped row. The String sStatus drives the flow: onCreate sets "empty", onResume starts the first
 * download when online (or marks "error"), and the refresh button starts another. The download's
 * insertData parses rows into data, and onPostExecute sets "ok" or "error" before calling
 * refreshView and disableLoading. The list, the adapter and onItemClick all read the data field,
 * so row positions follow its order.
 */
package net.zalsarix.laga;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;

import net.zalsarix.util.DownloadFileAsync;
import net.zalsarix.util.Helper;

import org.json.JSONArray;
import org.json.JSONObject;

public class FrgInfoList extends Fragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	public static final String LOG_TAG = "FrgInfoList";
	
	protected ListView lvList;
	protected ImageButton ibRefresh;
	protected ProgressBar pbLoading;
	protected LinearLayout llError;
	
	protected ArrayList<HashMap<String,String>> data;
	protected AdpList mAdapter;
	
	/**
	 * Load state: "empty" before any download, "load" while one runs, then "ok" or "error".
	 * onResume downloads only on "empty" and otherwise redraws from this value.
	 */
	protected String sStatus;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		sStatus = "empty";
		
		Log.v(LOG_TAG,"onCreate");
	}
	
	@Override
	public void onResume() {
		super.onResume();

		Log.v(LOG_TAG,"onResume status "+sStatus);
		
		// Views and adapter are rebuilt on every resume because the previous view may have been
		// destroyed; the list keeps the rows already downloaded.
		if (data == null) {
			data = new ArrayList<HashMap<String,String>>();
		}
		
		ibRefresh = (ImageButton) getView().findViewById(R.id.refresh);
		pbLoading = (ProgressBar) getView().findViewById(R.id.loading);
		llError = (LinearLayout) getView().findViewById(R.id.error);
		lvList = (ListView) getView().findViewById(R.id.list);
		mAdapter = new AdpList(getActivity(),data,R.layout.info_row);
		lvList.setAdapter(mAdapter);
		lvList.setOnItemClickListener(this);
		
		// Being offline on first show marks the error state without calling refreshView, so only
		// the list is hidden here.
		if(sStatus.equals("empty")) {
			if(!Helper.isOnline(getActivity())) {
				sStatus = "error";
				lvList.setVisibility(View.GONE);
				disableLoading();
			}
			else {
				sStatus = "load";
				enableLoading();

				startDownload();
			}
		}
		else {
			refreshView();
		}
		ibRefresh.setOnClickListener(this);
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		return inflater.inflate(R.layout.list_info,container,false);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {
		// position indexes data directly, so tapping the third row opens ActItem with the "id" and
		// "uri" of the map at index 2.
		HashMap<String,String> item = data.get(position);
		Intent i = new Intent(getActivity(), ActItem.class);
		i.putExtra("id", item.get("id"));
		i.putExtra("uri", item.get("uri"));
		
		startActivity(i);
	}
	
	@Override
	public void onClick(View v) {
		if(v.getId()==R.id.refresh) {
			// When offline, sStatus and the list stay as they are and only a dialog is shown.
			if(!Helper.isOnline(getActivity())) {
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setTitle(R.string.error_nonet_title)
				.setMessage(R.string.error_nonet_msg)
				.setCancelable(false)
				.setPositiveButton("OK", new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int id) {
						dialog.dismiss();
					}
				});
				AlertDialog alert = builder.create();
				alert.show();
			}
			else {
				sStatus = "load";
				enableLoading();
				
				startDownload();
			}
		}
	}
	
	/**
	 * The spinner takes the refresh button's place until onPostExecute calls disableLoading.
	 */
	public void enableLoading() {
		ibRefresh.setVisibility(View.INVISIBLE);
		pbLoading.setVisibility(View.VISIBLE);
	}
	
	public void disableLoading() {
		ibRefresh.setVisibility(View.VISIBLE);
		pbLoading.setVisibility(View.INVISIBLE);
	}
	
	protected void startDownload() {
		Log.v(LOG_TAG,"start download");

		new DownloadFile().execute(new String[]{"https://mobile-app.example/api/info"});
	}
	
	/**
	 * Applies sStatus: "error" swaps the list for the error layout, and any other value redraws
	 * the list from the adapter and hides the error layout.
	 */
	protected void refreshView() {
		Log.v(LOG_TAG,"refresh view");

		if(sStatus.equals("error")) {
			lvList.setVisibility(View.GONE);
			llError.setVisibility(View.VISIBLE);
		}
		else {
			mAdapter.notifyDataSetChanged();
			lvList.invalidate();
			lvList.setVisibility(View.VISIBLE);
			llError.setVisibility(View.GONE);
		}
	}
	
	class DownloadFile extends DownloadFileAsync {
		/**
		 * Set by insertData on a parse failure or an empty body, and read once in onPostExecute.
		 * Each refresh creates a new task, so it starts false.
		 */
		protected boolean isError = false;
		
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		
		@Override
		protected void insertData(String fileContent) {
			try {
				// Rows from the previous download are dropped, and the field now holds only rows
				// parsed from this response.
				data = new ArrayList<HashMap<String,String>>();
				
				JSONObject json_data = new JSONObject(fileContent);
				
				JSONObject head = json_data.getJSONObject("head");
				JSONArray body = json_data.getJSONArray("body");
				
				if(head==null) {
					isError = true;
					return;
				}
				
				if(body==null) {
					isError = true;
					return;
				}
				
				if(body.length() > 0) {
					for(int i=0;i<body.length();i++) {
						JSONObject obj = body.getJSONObject(i);
						
						HashMap<String,String> map = new HashMap<String,String>();
						
						// getString throws when a key is missing, so one incomplete row jumps to
						// the catch and marks the whole download as an error, with earlier rows
						// still in data.
						map.put("id", obj.getString("id"));
						map.put("uri", obj.getString("uri"));
						map.put("title", obj.getString("title"));
						map.put("desc", obj.getString("desc"));
						map.put("img", obj.getString("img"));
						
						data.add(map);
					}
				}
				else {
					// An empty body counts as an error, so refreshView shows the error layout
					// instead of an empty list.
					isError = true;
				}
				
				mAdapter.setData(data);
			}
			catch(Exception e) {
				isError = true;
				Log.e("A",e.getLocalizedMessage());
			}
		}
		
		@Override
		protected void onPostExecute(String unused) {
			if(isError)
				sStatus = "error";
			else
				sStatus = "ok";
			
			refreshView();
			disableLoading();
		}
	}
}
