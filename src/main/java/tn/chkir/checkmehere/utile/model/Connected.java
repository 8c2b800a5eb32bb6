/*
 * Extends Person with a GPS position, a last-update date and a push registration id, and adds
 * methods that read and write connected users through the server's PHP endpoints using
 * JSON.getJSONfromURL. Each network method first checks ConnectionDetector. When offline it sends
 * nothing and returns an empty list, -1 or null. Write methods build GET query strings and pass
 * text values through encodeParam. Read methods turn a named JSON array into Image or Connected
 * objects, with dates parsed by DateUtil. UpdatePosition works on the shared
 * CheckMeHereActivity.connected object rather than on this, and RegisterConnected on its argument.
 */
package tn.chkir.checkmehere.utile.model;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.chkir.checkmehere.CheckMeHereActivity;
import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.localisation.MyLocation;
import tn.chkir.checkmehere.localisation.PositionGPS;
import tn.chkir.checkmehere.utile.ConnectionDetector;
import tn.chkir.checkmehere.utile.JSON;

public class Connected extends Person{

	/**
	 * Null after the no-argument constructor; it must be set before the object is passed to
	 * InsertOrUpdateConnectedDB or used by UpdatePosition, since both dereference it.
	 */
	private PositionGPS position ;
	private Date date_last_update;
	private String registration_id;
	
	public Connected() {
		super();
	}

	public Connected(long id, String email, String lastName,
			String firstName, String birthday, String image,
			int activation,PositionGPS position,String registration_id,Date date_last_update) {
		super(id, email, lastName, firstName, birthday, image, activation);
		this.position = position;
		this.date_last_update = date_last_update;
		this.registration_id = registration_id;
	}

	
	

	public PositionGPS getPosition() {
		return position;
	}

	public void setPosition(PositionGPS position) {
		this.position = position;
	}


	public Date getDate_last_update() {
		return date_last_update;
	}

	public void setDate_last_update(Date date_last_update) {
		this.date_last_update = date_last_update;
	}

	public String getRegistration_id() {
		return registration_id;
	}

	public void setRegistration_id(String register_id) {
		this.registration_id = register_id;
	}

	/**
	 * Sends every field of the argument, not of this, to insert_connected.php. Text fields are
	 * URL-encoded and numbers are appended as-is. date_last_update is sent with an empty value,
	 * and the JSON response is discarded.
	 */
	public  void InsertOrUpdateConnectedDB(Context context,Connected connected)
	{
		JSON jParser = new JSON() ;
		ConnectionDetector cd = new ConnectionDetector(context);
		if(cd.isOnline())
		{jParser.getJSONfromURL(MethodeStatic.url_site+"/insert_connected.php?"+
							"id="+connected.getId()+
							"&email="+encodeParam(connected.getEmail())+
							"&lastname="+encodeParam(connected.getLastName())+
							"&firstname="+encodeParam(connected.getFirstName())+
							"&birthday="+encodeParam(connected.getBirthday())+
							"&image="+encodeParam(connected.getImage())+
							"&activation="+connected.getActivation()+
							"&latitude="+connected.getPosition().getLatitude() +
							"&longitude="+connected.getPosition().getLongitude()+
							"&register_id="+encodeParam(connected.getRegistration_id())+
							"&date_last_update="
							);}
	}

	private static String encodeParam(Object value)
	{
		// String.valueOf turns a null field into the text "null", which is then sent as that
		// literal word; for example "a b&c" is encoded as "a+b%26c".
		String text = String.valueOf(value);
		try {
			return URLEncoder.encode(text, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return text;
		}
	}
	public void UpdateDate(Context context,long id_user )
	{
		JSON jParser = new JSON();
		ConnectionDetector cd = new ConnectionDetector(context);
		if(cd.isOnline())
		{jParser.getJSONfromURL(MethodeStatic.url_site+"/update_date.php?"+
									"id_user="+id_user);}
	}
	/**
	 * The location must be non-null; latitude and longitude are appended unencoded, in Java's
	 * default double formatting.
	 */
	public void UpdateRegId(Context context,long id_user , String registration_id,Location location)
	{
		JSON jParser = new JSON();
		ConnectionDetector cd = new ConnectionDetector(context);
		if(cd.isOnline())
		 { jParser.getJSONfromURL(MethodeStatic.url_site+"/update_regid.php?"+
										"id_user="+id_user+
										"&reg_id="+encodeParam(registration_id)+
										"&latitude="+location.getLatitude()+
										"&longitude="+location.getLongitude());}
	}
	public void DeleteConnectedDB(Context context ,long id_user )
	{	JSON jParser = new JSON() ;
		ConnectionDetector cd = new ConnectionDetector(context);
		if(cd.isOnline())
		{jParser.getJSONfromURL(MethodeStatic.url_site+"/delete_connected.php?"+
							"id="+id_user);}
		
	}
	
	//CHAT
	
	public void UpdatePosition(Context context ,long id, PositionGPS position)
	{
		// The id argument and this object are ignored; the method updates the shared connected
		// user's position in place and re-sends it, and does nothing while that user is still
		// null.
		if(CheckMeHereActivity.connected!=null)
		{
			CheckMeHereActivity.connected.getPosition().setLatitude(position.getLatitude());
			CheckMeHereActivity.connected.getPosition().setLongitude(position.getLongitude());
			this.InsertOrUpdateConnectedDB(context,CheckMeHereActivity.connected);
		}
		
	}

	
	
	/**
	 * Changes the argument's registration id, not this object's, before sending it.
	 */
	public void RegisterConnected(Context context, Connected connected,String register_id){
		connected.setRegistration_id(register_id);
		InsertOrUpdateConnectedDB (context,connected) ;
	}

	
	/**
	 * Returns every image that parsed before the first JSONException. The reading loop exits only
	 * by exception, which the catch swallows, so control falls through to the final return with
	 * the filled list. For example, three elements give i = 3, which throws, and the list of three
	 * is returned. An element missing a key ends parsing early, and earlier items are kept.
	 */
	public ArrayList<Image> LoadingImages(Context context,long id )
	{
		JSON jParser = new JSON();
		ArrayList<Image> list_images = new ArrayList<Image>();
		
		ConnectionDetector cd = new ConnectionDetector(context);
		if(cd.isOnline())
		{
			JSONObject json = jParser.getJSONfromURL(MethodeStatic.url_site+ "/select_images_by_id.php?"+
					"id="+id);
			if(json !=null)
			{
				try {
					JSONArray jarray = json.getJSONArray("images");

					if(jarray !=null)
					{
						list_images = new ArrayList<Image>();
						int i=0 ; JSONObject c = null;
						DateUtil dateutil = new DateUtil();
						Date date; Image image;
						// the loop ends when reading past the last element throws
						while(jarray !=null )
						{
						c = jarray.getJSONObject(i);
						date = dateutil.ConvertStringToDate(c.getString("date"));
						image = new Image (c.getLong("id_image"),
										c.getString("url"),
										c.getString("libele"),
										date,
										c.getString("lieu"),
										c.getDouble("longitude_image"),
										c.getDouble("laltitude_image"),
										c.getLong("id_connected"));
						list_images.add(image);
						i++;
						
						}
						return list_images;
					}
						
				} catch (JSONException e) {

				}
			}
		
			
		}
		return list_images;
	}
	
	/**
	 * Tests the response keys in a fixed order: "ami", then "demande_en_cours", then
	 * "repondre_demande", each mapped to its action constant. If none is present it returns
	 * ACTION_ADD_TO_FRIEND_LIST, so when several keys are present the first one found wins. It
	 * returns -1 when offline or when no JSON is received.
	 */
	public int LoadingActionOtherProfile(Context context,long id_moi,long id_other_user)
	{
		JSON jParser = new JSON();
		
		ConnectionDetector cd = new ConnectionDetector(context);
		if(cd.isOnline())
		{
			JSONObject json = jParser.getJSONfromURL(MethodeStatic.url_site+ "/select_otherprofile.php?"+
					"id_moi="+id_moi+
					"&id_user="+id_other_user);
			if(json !=null)
			{
				try {
					json.getJSONArray("ami");
					return MethodeStatic.ACTION_REMOVE_FRIEND;
			
				} catch (JSONException e) {
					try {
						json.getJSONArray("demande_en_cours");
						return MethodeStatic.ACTION_FRIEND_REQUEST_IN_PROGRESS;
				
					} catch (JSONException ex) {
						try {
							json.getJSONArray("repondre_demande");
							return MethodeStatic.ACTION_ANSWER_REQUEST;
					
						} catch (JSONException exx) {
							return MethodeStatic.ACTION_ADD_TO_FRIEND_LIST;
						}
					
					}
				
				}
				
			}
		
		}
		return -1;
	}
		
	
	/**
	 * Uses the same read-until-exception loop as LoadingImages over the "connected_friend" array.
	 * The list is filled in place, so the final return gives every user parsed before the
	 * exception, or an empty list if the key is missing.
	 */
	public ArrayList<Connected> LoadingFriendChaters(Context context,long id_moi )
	{
		JSON jParser = new JSON();
		ArrayList<Connected> list_friend_chaters = new ArrayList<Connected>();
		ConnectionDetector cd = new ConnectionDetector(context);
		if(cd.isOnline())
		{
			JSONObject json = jParser.getJSONfromURL(MethodeStatic.url_site+ "/chat_select_friendlist.php?"+
					"id_user="+id_moi);
			JSONArray jarray ; JSONObject c ; 
			PositionGPS localisation; Date date ;
			DateUtil dateutil;
			Connected connected ; int i;
			try {
				if(json!=null)
				{  
				jarray = json.getJSONArray("connected_friend");
				  if(jarray !=null)
				   {
					dateutil = new DateUtil();i=0;
					while(jarray !=null )
					{
					c = jarray.getJSONObject(i);
					date = dateutil.ConvertStringToDate(c.getString("date_last_update"));
					localisation = new PositionGPS(c.getDouble("latitude"), c.getDouble("longitude"));
					connected = new Connected(c.getLong("id"),
							c.getString("email"),
							c.getString("lastname"),
							c.getString("firstname"),
							c.getString("birthday"),
							c.getString("image"),
							c.getInt("activation"),
							localisation,
							c.getString("register_id"),
							date
							);
					list_friend_chaters.add(connected);
					i++;
					}
						return list_friend_chaters;
					}
					
				}
		} 
		catch (JSONException e) 
		{
		}
			
		}
		return list_friend_chaters;
	}
	
	
	/**
	 * Same parsing as LoadingFriendChaters, but reads the array under the key "connected_arroud"
	 * from chat_select_connected_arround.php.
	 */
	public ArrayList<Connected> LoadingConnectedArround(Context context,long id_moi )
	{
		JSON jParser = new JSON();
		ArrayList<Connected> list_friend_chaters = new ArrayList<Connected>();
		ConnectionDetector cd = new ConnectionDetector(context);
		if(cd.isOnline())
		{
			JSONObject json = jParser.getJSONfromURL(MethodeStatic.url_site+ "/chat_select_connected_arround.php?"+
					"id_user="+id_moi);
			JSONArray jarray ; JSONObject c ; 
			PositionGPS localisation; Date date ;
			DateUtil dateutil;
			Connected connected ; int i;
			try {
				if(json!=null)
				{  

				jarray = json.getJSONArray("connected_arroud");
				if(jarray !=null)
				{
					dateutil = new DateUtil();i=0;
					while(jarray !=null )
					{
					c = jarray.getJSONObject(i);
					localisation = new PositionGPS(c.getDouble("latitude"), c.getDouble("longitude"));
					date = dateutil.ConvertStringToDate(c.getString("date_last_update"));
					connected = new Connected(c.getLong("id"),
							c.getString("email"),
							c.getString("lastname"),
							c.getString("firstname"),
							c.getString("birthday"),
							c.getString("image"),
							c.getInt("activation"),
							localisation,
							c.getString("register_id"),
							date
							);
					list_friend_chaters.add(connected);
					i++;
					}
					return list_friend_chaters;
				}
				}
			} catch (JSONException e) {
				
			}
			
		}
		return list_friend_chaters;
	}
	/**
	 * Keeps the users whose distance from the device's current location is at most ray, with an
	 * inclusive bound and the input order kept. The location is read once per call, and every
	 * user's position must be non-null; an empty input gives an empty result.
	 */
	public ArrayList<Connected> GetConnectedArround(Context context,ArrayList<Connected> list_connected , int ray)
	{
		ArrayList<Connected> list_connected_arround = new ArrayList<Connected>();
		MyLocation myLocation = new MyLocation(context);
		PositionGPS position = new PositionGPS(myLocation.getLocation());
		for(int i =0 ; i<list_connected.size();i++)
		{
			if(position.DistanceBetweenTwoPosition(list_connected.get(i).getPosition(),position) <= ray ){
				list_connected_arround.add(list_connected.get(i));
				}
		}
		return list_connected_arround;
		
	}
	/**
	 * Returns null when offline, when no JSON is received, when "response" is false or missing, or
	 * when parsing fails. If the "connected" array is empty, getJSONObject(0) throws and the
	 * result is also null. Only the first element is read.
	 */
	public Connected LoadingConnected(Context context,long id_user )
	{
		JSON jParser = new JSON();
		Connected connected = null ; 
		ConnectionDetector cd = new ConnectionDetector(context);
		if(cd.isOnline())
		{
			JSONObject json = jParser.getJSONfromURL(MethodeStatic.url_site+ "/select_connected.php?"+
					"id_user="+id_user);
			if(json !=null)
			{
					Boolean response ;
				    JSONArray jarray ; JSONObject c ; PositionGPS localisation; Date date ;
				try {
					response = json.getBoolean("response");
					if(response)
					{ jarray = json.getJSONArray("connected");
						if(jarray !=null)
						{
						 c = jarray.getJSONObject(0);
						 localisation = new PositionGPS(c.getDouble("latitude"), c.getDouble("longitude"));
						 DateUtil dateutil = new DateUtil();
						 date = dateutil.ConvertStringToDate(c.getString("date_last_update"));
						 connected = new Connected(c.getLong("id"),
							 				c.getString("email"),
						 					c.getString("lastname"),
						 					c.getString("firstname"),
						 					c.getString("birthday"),
						 					c.getString("image"),
						 					c.getInt("activation"),
						 					localisation,
						 					c.getString("register_id"),
						 					date
						 		 );
						 Log.i("conncted", "ok");
						}
					}
				} catch (JSONException e) {
					
				}
					
			}
		}
		return connected;
	}
}
