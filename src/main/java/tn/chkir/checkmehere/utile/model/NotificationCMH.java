/*
 * Represents a notification sent to a user and shows, cancels, loads and acknowledges such
 * notifications. GenerateNotification and CancelNotification cut the same long id to an int, so a
 * notification posted with an id can later be removed with that id. LoadingNotification requests
 * one server script twice, once through Person.LoadingPersons for the transmitters and once for
 * the notification records, and pairs the two results by index. UpdateNotificationReceived sends a
 * user id to a separate script and ignores the reply.
 */
package tn.chkir.checkmehere.utile.model;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.ConnectionDetector;
import tn.chkir.checkmehere.utile.JSON;

public class NotificationCMH
{	
	private long id_notification ;
	private String type;
	private Person transmitter;
	private long receiver;
	private String message ;
	private Date date ;

	public NotificationCMH (long id_notification ,String type ,Person transmitter ,long receiver, String message ,Date date) 
	{
		this.id_notification = id_notification ;
		this.type = type;
		this.transmitter = transmitter ;
		this.receiver = receiver;
		this.message = message ;
		this.date = date ;
	}
	
	public NotificationCMH () 
	{
	}
	
	public long getId_notification() 
	{
		return id_notification;
	}

	public void setId_notification(long id_notification)
	{
		this.id_notification = id_notification;
	}

	public String getType()
	{
		return type;
	}

	public void setType(String type)
	{
		this.type = type;
	}
	
	public Person getTransmitter()
	{
		return transmitter;
	}

	public void setTransmitter(Person transmitter) 
	{
		this.transmitter = transmitter;
	}

	public long getReceiver()
	{
		return receiver;
	}

	public void setReceiver(long receiver) 
	{
		this.receiver = receiver;
	}

	public String getMessage() 
	{
		return message;
	}
	
	public void setMessage(String message) 
	{
		this.message = message;
	}
	
	public Date getDate()
	{
		return date;
	}
	
	public void setDate(Date date)
	{
		this.date = date;
	}
	
	
	//Methodes
	
	public void GenerateNotification(Context context ,String title,String message,long id_notification,Intent intent)
	{
		// The cast keeps only the low 32 bits, so ids that differ by a multiple of 2^32 collide:
		// 4294967297 becomes 1, the same as id 1.
		int id_int = (int)id_notification ;
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		int icon = R.drawable.ic_notification;
		CharSequence tickerText = message;
		long when = System.currentTimeMillis();
		Notification notifyDetails = new Notification(icon, tickerText, when);

		// The int id doubles as the PendingIntent request code, so notifications with distinct ids
		// keep separate intents; FLAG_ONE_SHOT lets the intent be sent only once.
		PendingIntent contentIntent = PendingIntent.getActivity(context,id_int, intent,PendingIntent.FLAG_ONE_SHOT);
		notifyDetails.setLatestEventInfo(context, title ,message, contentIntent);		
		// AUTO_CANCEL removes the notification when the user taps it; the defaults add the system
		// sound and vibration.
		notifyDetails.flags |= Notification.FLAG_AUTO_CANCEL;
	    notifyDetails.defaults |= Notification.DEFAULT_SOUND;
	    notifyDetails.defaults |= Notification.DEFAULT_VIBRATE;

		notificationManager.notify(id_int, notifyDetails);
	}
	
	public void CancelNotification (Context context,long id_notification)
	{
		int id_int = (int)id_notification ;
		NotificationManager notificationManager = (NotificationManager)context.getSystemService(Context.NOTIFICATION_SERVICE);
		notificationManager.cancel(id_int);
	}
	
	public ArrayList<NotificationCMH> LoadingNotification (Context c , long id_user)		 	
	{
		JSON jParser= new JSON();
		ArrayList<NotificationCMH> list_notifications = new ArrayList<NotificationCMH>() ;
		ConnectionDetector cd = new ConnectionDetector(c);
	      
      	if(cd.isOnline() == true)
		{	
      		Person transmitter = new Person();
      		// Transmitters are read from the persons array of the same URL that the next line
      		// requests for notifications, which costs two round trips. Notification i is matched
      		// with person i, so both arrays must come back in the same order and persons must be
      		// at least as long. Otherwise get(i) throws an IndexOutOfBoundsException, which the
      		// JSONException catch does not handle.
      		ArrayList<Person> list_persons = transmitter.LoadingPersons(c, MethodeStatic.url_site + "/select_not_received_notifications_by_user.php?id_user=" + id_user,"persons");
    		JSONObject  json =jParser.getJSONfromURL(MethodeStatic.url_site + "/select_not_received_notifications_by_user.php?id_user=" + id_user);
    		try
			{
				if( json != null)     
				{	                    		
		            NotificationCMH notification ;
		            Date date ;
					JSONArray jArray = json.getJSONArray("notifications");
					if(jArray!=null)
					{
						// Runs until getJSONObject throws past the last element
						for(int i= 0 ; jArray != null ; i++)
						{
							JSONObject c1 = jArray.getJSONObject(i);
							DateUtil dateutil = new DateUtil(); 
							date = dateutil.ConvertStringToDate(c1.getString("time"));
							notification = new NotificationCMH(
				            		c1.getLong("id_notification"),
				            		c1.getString("type"),
				            		list_persons.get(i),
				            		id_user,
				            		c1.getString("message"),
				            		date
				            		);
							list_notifications.add(notification);
			            }
				    }
				}
				// Reached only for a null reply. The loop ends through a JSONException past the
				// last element, and the final return then hands back the filled list.
				return list_notifications ;
    		}catch (JSONException exception){}
		}
		return list_notifications ;
	}
	
	public void UpdateNotificationReceived(Context c , final long id_user)
	{
		JSON jParser = new JSON();
		ConnectionDetector cd = new ConnectionDetector(c);
	      
      	if(cd.isOnline()==true)
		{	
    		jParser.getJSONfromURL(MethodeStatic.url_site + "/update_notification_received.php?id_user="+id_user);
		}
	}
}
