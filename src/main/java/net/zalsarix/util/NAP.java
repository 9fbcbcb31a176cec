package net.zalsarix.util;

import android.util.Base64;
import android.util.Log;

import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;

public class NAP
{
	/**
	 * Decodes the last path segment of the URL as a Base64 encoded JSON array.
	 * Returns an empty array if decoding fails.
	 */
	public static JSONArray decode(String url)
	{
		Log.d("NAP", url);
		String[] param = url.split("/");
		
		// Returned unchanged when the decoded text is not a JSON array.
		JSONArray jNAP = new JSONArray();
		if (param.length > 0)
		{
			try 
			{
				// Because split drops trailing empty pieces, a URL ending in "/" decodes the segment
				// before it.
				byte[] decodedByte = Base64.decode(
						param[param.length-1], Base64.DEFAULT);
				String jNap_json = new String(decodedByte, "UTF-8");
				
				try 
				{
					jNAP = new JSONArray(jNap_json);
					Log.v("WEB", "jNap: " + jNAP);
					Log.d("NAP", jNAP.toString());
				} 
				catch (JSONException e) 
				{
					e.printStackTrace();
				}
			}
			catch (UnsupportedEncodingException e) 
			{
				e.printStackTrace();
			}
			catch (IllegalArgumentException e) 
			{
				// The segment is not Base64.
				e.printStackTrace();
			}
		}
		return jNAP;
	}
}
