/*
 * Holds a user's profile fields and sends friend actions and profile queries to server PHP
 * endpoints under MethodeStatic.url_site. Each network method builds a JSON helper and a
 * ConnectionDetector for the given Context, and only requests when isOnline() is true. When
 * offline, the action methods do nothing and the loaders return an empty list or an empty Person.
 * The loaders map each element of a named JSON array into a Person through the seven-argument
 * constructor, using the keys id_person, email, lastname, firstname, birthday, image and
 * activation. The network methods read no instance fields, so any Person instance can serve as the
 * caller.
 */
package tn.chkir.checkmehere.utile.model;

import android.content.Context;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.utile.ConnectionDetector;
import tn.chkir.checkmehere.utile.JSON;

public class Person {
	private long id;
	private String email;
	private String lastname;
	private String firstname;
	private String birthday;
	private String image;
	private int activation;
	/**
	 * Neither constructor nor any loader here fills this list, so it stays null until setImages is
	 * called.
	 */
	private ArrayList<Image> images;

	/**
	 * Leaves id and activation at 0 and every String and the images list null; LoadingPerson
	 * returns such an object when nothing is read.
	 */
	public Person() {
	}

	public Person(long id, String email, String lastname, String firstname, String birthday, String image, int activation) {
		this.id = id;
		this.email = email;
		this.lastname = lastname;
		this.firstname = firstname;
		this.birthday = birthday;
		this.image = image;
		this.activation = activation;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getLastName() {
		return lastname;
	}

	public void setLastName(String lastname) {
		this.lastname = lastname;
	}

	public String getFirstName() {
		return firstname;
	}

	public void setFirstName(String firstname) {
		this.firstname = firstname;
	}

	public String getBirthday() {
		return birthday;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public ArrayList<Image> getImages() {
		return images;
	}

	public void setImages(ArrayList<Image> images) {
		this.images = images;
	}

	public int getActivation() {
		return activation;
	}

	public void setActivation(int activation) {
		this.activation = activation;
	}

	/**
	 * The other user becomes id_user1 and the current user id_user2 in the query. The parsed
	 * response is discarded, so the caller gets no sign of success or failure.
	 */
	public void AcceptFriendRequest(Context context, long id_moi, long id_user) {
		JSON jParser = new JSON();
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isOnline()) {
			jParser.getJSONfromURL(MethodeStatic.url_site + "/accept_requestfriend_push.php?id_user1=" + id_user + "&id_user2=" + id_moi);
		}
	}

	/**
	 * Unlike the accept call, the current user is sent as id_receiver and the other user as
	 * id_transmitter, so the argument order matters.
	 */
	public void RejectFriendRequest(Context context, long id_moi, long id_user) {
		JSON jParser = new JSON();
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isOnline()) {
			jParser.getJSONfromURL(MethodeStatic.url_site + "/reject_requestfriend.php?id_receiver=" + id_moi + "&id_transmitter=" + id_user);
		}
	}

	/**
	 * The current user goes in id_user2 and the other user in id_user1; as with the other actions,
	 * the response is ignored.
	 */
	public void DeleteFriend(Context context, long id_moi, long id_user) {
		JSON jParser = new JSON();
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isOnline()) {
			jParser.getJSONfromURL(MethodeStatic.url_site + "/delete_friend.php?id_user2=" + id_moi + "&id_user1=" + id_user);
		}
	}

	/**
	 * The transmitter is placed in id_user2 and the receiver in id_user1, the reverse of the
	 * parameter order.
	 */
	public void SendFriendRequest(Context context, long id_transmitter, long id_receiver) {
		JSON jParser = new JSON();
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isOnline()) {
			jParser.getJSONfromURL(MethodeStatic.url_site + "/send_friend_request.php?id_user2=" + id_transmitter + "&id_user1=" + id_receiver);
		}
	}
	
	// SELECT
	public ArrayList<Person> LoadingFriendRequest(Context context, long id) {
		// Each parsed request is inserted at index 0, so the list comes back in reverse server
		// order. For example, a "demandes" array of A, B, C yields C, B, A.
		JSON jParser = new JSON();
		ArrayList<Person> list_friendrequest = new ArrayList<Person>();
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isOnline()) {
			JSONObject json = jParser.getJSONfromURL(MethodeStatic.url_site + "/select_friendrequest.php?id=" + id);
			// A JSONException from a missing key or a wrongly typed value is swallowed. The people
			// parsed before the bad element stay in the returned list.
			try {
				if (json != null) {
					JSONArray jarray = json.getJSONArray("demandes");
					if (jarray != null) {
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject c = jarray.getJSONObject(i);
							Person person = new Person(c.getLong("id_person"), c.getString("email"), c.getString("lastname"),
									c.getString("firstname"), c.getString("birthday"), c.getString("image"), c.getInt("activation"));
							list_friendrequest.add(0,person);
						}
						return list_friendrequest;
					}
				}
			} catch (JSONException e) {
			}
		}
		return list_friendrequest;
	}

	/**
	 * The caller supplies the complete URL and the key of the array to read. Server order is kept,
	 * and a parse error returns whatever was read before it.
	 */
	public ArrayList<Person> LoadingPersons(Context context, String url,String output) {
		JSON jParser = new JSON();
		ArrayList<Person> list_persons = new ArrayList<Person>();
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isOnline()) {
			JSONObject json = jParser.getJSONfromURL(url);
			try {
				if (json != null) {
					JSONArray jarray = json.getJSONArray(output);
					if (jarray != null) {
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject c = jarray.getJSONObject(i);
							Person person = new Person(c.getLong("id_person"), c.getString("email"), c.getString("lastname"),
									c.getString("firstname"), c.getString("birthday"), c.getString("image"), c.getInt("activation"));
							list_persons.add(person);
						}
						return list_persons;
					}
				}
			} catch (JSONException e) {
			}
		}
		return list_persons;
	}

	// Returns the last person of the array, or an empty Person if none could be read
	public Person LoadingPerson(Context context, String url,String output) {
		JSON jParser = new JSON();
		Person person = new Person();
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isOnline()) {
			JSONObject json = jParser.getJSONfromURL(url);
			if (json != null) {
				try {
					JSONArray jarray = json.getJSONArray(output);
					if (jarray != null) {
						// Each pass replaces person, so only the final element survives. If
						// element 2 of 3 fails to parse, element 1 is returned.
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject c = jarray.getJSONObject(i);
							person = new Person(c.getLong("id_person"), c.getString("email"), c.getString("lastname"),
									c.getString("firstname"), c.getString("birthday"), c.getString("image"), c.getInt("activation"));
						}
						return person;
					}
				} catch (JSONException e) {
				}
			}
		}
		return person;
	}
	
	/**
	 * Reads the "friends" array for the user id in server order, with the same partial-result
	 * behaviour on a parse error as the other loaders.
	 */
	public ArrayList<Person> LoadingFriends(Context context, long id) {
		JSON jParser = new JSON();
		ArrayList<Person> list_friendrequest = new ArrayList<Person>();
		ConnectionDetector cd = new ConnectionDetector(context);
		if (cd.isOnline()) {
			JSONObject json = jParser.getJSONfromURL(MethodeStatic.url_site + "/select_friends_by_id.php?id_user=" + id);
			try {
				if (json != null) {
					JSONArray jarray = json.getJSONArray("friends");
					if (jarray != null) {
						for (int i = 0; i < jarray.length(); i++) {
							JSONObject c = jarray.getJSONObject(i);
							Person person = new Person(c.getLong("id_person"), c.getString("email"), c.getString("lastname"),
									c.getString("firstname"), c.getString("birthday"), c.getString("image"), c.getInt("activation"));
							list_friendrequest.add(person);
						}
						return list_friendrequest;
					}
				}
			} catch (JSONException e) {
			}
		}
		return list_friendrequest;
	}
}
