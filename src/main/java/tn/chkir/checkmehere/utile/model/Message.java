/*
 * Models a chat message between two Person objects and calls the server's PHP scripts to fetch,
 * summarize, send and update messages. LoadingMessages and LoadingDiscussion turn JSON arrays into
 * Message objects; each places the logged-in Connected user as sender or receiver by comparing
 * id_emetteur with that user's id. InstantiateMessageRow then collapses such a list into one
 * MessageRow per conversation partner. Every network method first checks ConnectionDetector and
 * falls back to an empty list or false when offline, when the reply is null, or when parsing
 * fails.
 */
package tn.chkir.checkmehere.utile.model;

import android.content.Context;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.utile.ConnectionDetector;
import tn.chkir.checkmehere.utile.JSON;

public class Message 
{	
	private long id_message ;
	private Person emeteur ;
	private Person recepteur ;
	private String message_text ;
	private Date date ;
	/**
	 * Status flag from the server; InstantiateMessageRow counts a received message as unread when
	 * this is 0.
	 */
	private int message_stat ;
	
	public Message (long id_message , Person emeteur , Person recepteur , String message_text , Date date , int message_stat) 
	{
		this.id_message = id_message ;
		this.emeteur = emeteur ;
		this.recepteur = recepteur ;
		this.message_text = message_text ;
		this.date = date ;
		this.message_stat = message_stat ;
	}
	
	public Message () 
	{
	}
	
	public long getId() 
	{
		return id_message;
	}

	public void setId(long id_message)
	{
		this.id_message = id_message;
	}

	public Person getEmeteur()
	{
		return emeteur;
	}

	public void setEmeteur(Person emeteur) 
	{
		this.emeteur = emeteur;
	}

	public Person getRecepteur() 
	{
		return recepteur;
	}
	
	public void setRecepteur(Person recepteur) 
	{
		this.recepteur = recepteur;
	}
	
	public String getMessage_text() 
	{
		return message_text;
	}
	
	public void setMessage_text(String message_text) 
	{
		this.message_text = message_text;
	}
	
	public Date getDate()
	{
		return date;
	}
	
	public void setDate(Date date)
	{
		this.date = date;
	}
	
	public int getMessageStat() 
	{
		return message_stat;
	}
	
	public void setMessageStat(int message_stat) 
	{
		this.message_stat = message_stat;
	}

	
	//Methodes
	
	public ArrayList<Message> LoadingMessages (Context context ,final Connected connected)
	{
		JSON jParser= new JSON();
		ArrayList<Message> list_message = new ArrayList<Message>() ;
		ConnectionDetector cd = new ConnectionDetector(context);
	      
      	if(cd.isOnline() == true)
		{	
    		// Connected is passed where the Message constructor takes a Person, so it is a Person
    		// subtype. The other party is rebuilt in both branches from the row's own person
    		// fields.
    		JSONObject  json =jParser.getJSONfromURL(MethodeStatic.url_site + "/select_messages.php?id_user=" + connected.getId() );
    		try
    		{
    			if( json != null)     
				{	                    
					JSONArray jArray = json.getJSONArray("messages");
					Message message;
		            Person person ;
		            Date date ;
		            if(jArray!=null)
					{
		            	list_message = new ArrayList<Message>() ;	
		            	DateUtil dateutil = new DateUtil(); 
		            	
		            	// Runs until getJSONObject throws past the last element
		            	for(int i= 0 ; jArray != null ; i++)
						{
		            		JSONObject c = jArray.getJSONObject(i);
							date = dateutil.ConvertStringToDate(c.getString("date_message"));
							// When the connected user sent the row, that user becomes emeteur and
							// the person from the row becomes recepteur; otherwise the roles swap.
							// Both branches read the same person fields, so id_person has to
							// describe the other party in either direction.
							if (c.getLong("id_emetteur") == connected.getId())
							{
								person = new Person(
	        							c.getLong("id_person"),
	        							c.getString("email"),
	        							c.getString("lastname"),
	        							c.getString("firstname"),
	        							c.getString("birthday"),
	        							c.getString("image"),
	        							c.getInt("activation")
	        							);
								message = new Message (
		            					c.getLong("id_message"),
		            					connected,
		            					person,
		            					c.getString("message"),
		            					date,
		            					c.getInt("message_stat")
		            					);
							}
							else
							{
								person = new Person(
	        							c.getLong("id_person"),
	        							c.getString("email"),
	        							c.getString("lastname"),
	        							c.getString("firstname"),
	        							c.getString("birthday"),
	        							c.getString("image"),
	        							c.getInt("activation")
	        							);
								message = new Message (
	        					            c.getLong("id_message"),
							    			person,
	        						        connected,
	        							c.getString("message"),
	        						        date,
	        						        c.getInt("message_stat")
							    		    );
							}
			            	list_message.add(message);
			            }
		            }
				}
    			// Reached only when json is null, which gives an empty list. A filled array leaves
    			// the loop through an exception; a JSONException is swallowed and falls through to
    			// the final return with every message added so far, which is a partial list if a
    			// field is missing midway.
    			return list_message ;
    		}catch (JSONException exception){}
		}
		return list_message ;
	}
	
	public ArrayList<Message> LoadingDiscussion(Context context ,final Connected connected ,final long id_user2)
	{
		JSON jParser= new JSON();
		ArrayList<Message> list_message = new ArrayList<Message>() ;
		ConnectionDetector cd = new ConnectionDetector(context);
	      
      	if(cd.isOnline() == true)
		{	
    		// Parses the same way as LoadingMessages, but the script receives both user ids and
    		// the array is read under the key discussion.
    		JSONObject  json =jParser.getJSONfromURL(MethodeStatic.url_site + "/select_discussion.php?id_user1=" + connected.getId() + "&id_user2=" + id_user2);
    		try
    		{
    			if( json != null)     
				{	                    
					JSONArray jArray = json.getJSONArray("discussion");
					Message message;
		            Person person ;
		            Date date ;
		            if(jArray!=null)
					{
		            	list_message = new ArrayList<Message>() ;	
		            	DateUtil dateutil = new DateUtil(); 
		            	
		            	// Runs until getJSONObject throws past the last element
		            	for(int i= 0 ; jArray != null ; i++)
						{
		            		JSONObject c = jArray.getJSONObject(i);
							date = dateutil.ConvertStringToDate(c.getString("date_message"));
							if (c.getLong("id_emetteur") == connected.getId())
							{
								person = new Person(
	        							c.getLong("id_person"),
	        							c.getString("email"),
	        							c.getString("lastname"),
	        							c.getString("firstname"),
	        							c.getString("birthday"),
	        							c.getString("image"),
	        							c.getInt("activation")
	        							);
								message = new Message (
		            					c.getLong("id_message"),
		            					connected,
		            					person,
		            					c.getString("message"),
		            					date,
		            					c.getInt("message_stat")
		            					);
							}
							else
							{
								person = new Person(
	        							c.getLong("id_person"),
	        							c.getString("email"),
	        							c.getString("lastname"),
	        							c.getString("firstname"),
	        							c.getString("birthday"),
	        							c.getString("image"),
	        							c.getInt("activation")
	        							);
								message = new Message (
	        					            c.getLong("id_message"),
							    			person,
	        						        connected,
	        							c.getString("message"),
	        						        date,
	        						        c.getInt("message_stat")
							    		    );
							}
			            	list_message.add(message);
			            }
		            }
				}
    			// As in LoadingMessages, this return serves only a null reply; a parsed array
    			// reaches the caller through the return after the empty catch.
    			return list_message ;
    		}catch (JSONException exception){}
		}
		return list_message ;
	}
	
	// Keeps one row per conversation partner and counts the unread messages received from them
	public ArrayList<MessageRow> InstantiateMessageRow(Context context, ArrayList<Message> list_message, long id_user)
	{
		ArrayList<MessageRow> list_message_row = new ArrayList<MessageRow>();
		MessageRow message_row ;

		int number_message_not_read;
		// Removes entries from list_message while walking it, so the caller's list is changed.
		// Afterwards it keeps only the first message met for each partner, and each kept message i
		// lines up with row i.
		for(int i = 0 ; list_message.size() > i ;i++)
        {
			number_message_not_read = 0 ;
			if(list_message.get(i).getEmeteur().getId() == id_user)
			{
				// When the user sent message i, later messages of the same pair are dropped
				// without counting. This row then reports 0 unread even if the partner's later
				// messages have message_stat 0.
				long id_chater = list_message.get(i).getRecepteur().getId();
				for(int j = i + 1 ; j < list_message.size() ;j++)
				{
					if (((list_message.get(j).getEmeteur().getId()==id_user)&&(list_message.get(j).getRecepteur().getId()==id_chater))|| 
							((list_message.get(j).getEmeteur().getId()==id_chater)&&(list_message.get(j).getRecepteur().getId()==id_user)))
	        		{
						list_message.remove(j);
						// Stepping j back after remove re-examines the element that shifted into
						// position j; without it, every message right after a removed one would be
						// skipped.
						j--;
	        		}
				}
			}
			else
			{
				long id_chater =list_message.get(i).getEmeteur().getId();
				if (list_message.get(i).getMessageStat() == 0)
				{
					number_message_not_read ++ ;
				}
				// Example with id_user u and the list [B p→u stat 0, A u→p, D p→u stat 0]. B
				// counts 1, A is removed because u sent it and is not counted, and D is counted
				// and removed. The row is (B, 2) and the list shrinks to [B].
				for(int j = i + 1 ; j < list_message.size() ;j++)
				{
					if (((list_message.get(j).getEmeteur().getId()==id_user)&&(list_message.get(j).getRecepteur().getId()==id_chater))|| 
							((list_message.get(j).getEmeteur().getId()==id_chater)&&(list_message.get(j).getRecepteur().getId()==id_user)))
	        		{
	        			if ((list_message.get(j).getEmeteur().getId()==id_chater)&&(list_message.get(j).getMessageStat() == 0))
	        			{
	        				number_message_not_read ++ ;
	        			}
	        			list_message.remove(j);
	        			j--;
	        		}
				}
			}
        	message_row = new MessageRow(list_message.get(i),number_message_not_read);
        	list_message_row.add(message_row);
        }			
		return list_message_row ;
	}
	
	
	/**
	 * Only the message text is URL-encoded, as UTF-8; the two ids are numbers and go in raw. The
	 * result is the server's response field, or false when offline or when the reply is null or
	 * lacks that field. Every Java platform must support UTF-8, so the encoding exception branch
	 * is not reached in practice.
	 */
	public Boolean InsertMessage(Context context, Message message)
	{
		JSON jParser= new JSON();
		ConnectionDetector cd = new ConnectionDetector(context);
	      
      	if(cd.isOnline()==true)
		{	
    		JSONObject json ;
    		try 
    		{
				json = jParser.getJSONfromURL(MethodeStatic.url_site + "/insert_message.php?id_emetteur="+ message.getEmeteur().getId() +
						"&id_recepteur="+ message.getRecepteur().getId() +"&message="+ URLEncoder.encode(message.getMessage_text(), "utf-8"));
	        	
	    		try
	    		{
	    			if( json!=null )     
					{	                    
	    				return json.getBoolean("response");
					}
	    		}catch (JSONException exception){}
	    		
    		} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
	return false;
	}
	
	public Boolean UpdateReadenMessage(Context context, long id_emetteur, long id_recepteur)
	{
		JSON jParser= new JSON();
		ConnectionDetector cd = new ConnectionDetector(context);
	      
      	if(cd.isOnline()==true)
		{	
    		JSONObject json ;
    		// Sends the sender and receiver ids to update_messagestat.php. Returns the response
    		// field of the reply, or false when offline, when the reply is null, or when the field
    		// is missing or not a boolean.
    		json = jParser.getJSONfromURL(MethodeStatic.url_site + "/update_messagestat.php?id_emetteur="+ id_emetteur +
					"&id_recepteur="+ id_recepteur);
	        	
    		try
    		{
    			if( json!=null )     
				{	                    
    				return json.getBoolean("response");
				}
    		}catch (JSONException exception){}
    		
		}
	return false;
	}
}
