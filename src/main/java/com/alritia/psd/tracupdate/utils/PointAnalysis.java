/*
 * Turns the routes of a Directions result into a JSON object and writes it to the log. showroute
 * fills the user, source and destination fields from the static Global values. For each route, it
 * calls showpath, which turns that route's points into an array of coordinate objects. The path
 * and routes fields are overwritten on every call.
 */
package com.alritia.psd.tracupdate.utils;

import android.util.Log;

import com.alritia.psd.tracupdate.googlemap.Directions;
import com.alritia.psd.tracupdate.googlemap.Route;
import com.alritia.psd.tracupdate.objects.Global;
import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PointAnalysis {

	private ArrayList<Route> routes = new ArrayList<Route>();
	private ArrayList<LatLng> path=new ArrayList<LatLng>();
	

    public JSONArray showpath(Route route,int routenumber)
     {
       
        path=route.getPath();
        JSONArray jsonArray=new JSONArray();
        for(int i=0;i<path.size();i++)
        {
        	JSONObject obj=null;
			try {
				obj = new JSONObject();
				// Both coordinates are stored as strings, not numbers.
				obj.put("Lattitude", String.valueOf(path.get(i).latitude));
				obj.put("Longitude", String.valueOf(path.get(i).longitude));
				jsonArray.put(obj);
				
			} catch (JSONException e) {
				e.printStackTrace();
			}
           
        }
        return jsonArray;
       

     }


  /**
   * Needs Global.end to be set before the call, because its latitude and longitude are read
   * directly.
   */
  public void showroute(Directions direction) throws JSONException
  {
	  routes=direction.getRoutes();
      Log.e("ditectioncount",String.valueOf(routes.size()));
	  JSONObject route = null;
     
	  
	  route=new JSONObject();
	  route.put("userid", String.valueOf(Global.userid));
	  route.put("srclatitude", String.valueOf(Global.srclattitude));
	  route.put("srclongitude", String.valueOf(Global.srclongitude));
	  route.put("dstlatitude", String.valueOf(Global.end.latitude));
	  route.put("dstlongitude", String.valueOf(Global.end.longitude));
	  route.put("srcName", Global.starting_address);
	  route.put("dstName", Global.ending_address);
	  // The route name and active flag are fixed values, with the flag written as the string "1".
	  route.put("routeName", "banani");
	  route.put("isactive", String.valueOf(1));
    for(int i=0;i<routes.size();i++)
    {
   	Log.e("showroute", "called");
   	 JSONArray jsonarray=showpath(routes.get(i),i);
		// Each route goes under its index, for example "route#0" and "route#1".
		route.put("route#"+String.valueOf(i), jsonarray);
		
         
    	 }
    // The built object is only logged, not returned or stored.
    Log.e("jsonobect", route.toString());
     
  }
}
