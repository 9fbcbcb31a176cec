/*
 * Copies the string fields of one JSON object into private fields, which the getters return
 * unchanged.
 */
package net.zalsarix.model;

import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class FavoritePlantModel
{

    public static final String LOG = "FavoritePlantModel";

    
	private String id;

	private String uri;
	
	private String title;
	
	private String planttype;
	
	private String desc;

	private String img;
	
	private String group;


	public FavoritePlantModel(JSONObject _obj) 
    {
		try 
		{
			// Keys are read in this order, so if one is missing, getString throws, the fields read
			// before it keep their values and the rest stay null.
			this.id         = _obj.getString("id");
			this.uri        = _obj.getString("uri");
			this.title      = _obj.getString("title");
			this.planttype  = _obj.getString("planttype");
			this.desc       = _obj.getString("desc");
			this.img        = _obj.getString("img");
		} 
		catch (JSONException e) 
		{
			// The exception is only logged, so the object is still built and its getters may
			// return null.
			Log.e(FavoritePlantModel.LOG, "Constructor - " + "JSONException" + " - " + e.getMessage());
		}
	}
	

	
	public String getId()
	{
		return this.id;
	}
	
	public String getUri()
	{
		return this.uri;
	}
	
	public String getTitle()
	{
		return this.title;
	}
	
	public String getPlanttype()
	{
		return this.planttype;
	}
	
	public String getDesc()
	{
		return this.desc;
	}
	
	public String getImg()
	{
		return this.img;
	}
	


}
