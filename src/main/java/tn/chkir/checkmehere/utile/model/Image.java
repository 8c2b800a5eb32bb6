/*
 * Holds one picture record (id, url, libele, date, lieu, longitute, laltitude and id_person) and
 * offers helpers that lay a list of such records out in rows of three and ask the server to delete
 * one by id. The two SetImageRows overloads share the same grouping loop: one builds a new list,
 * the other appends to a list the caller passes in. Neither helper reads the fields of the
 * instance it is called on, so any Image, even one made with the empty constructor, can serve as
 * the receiver.
 */
package tn.chkir.checkmehere.utile.model;

import android.content.Context;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;

import tn.chkir.checkmehere.MethodeStatic;
import tn.chkir.checkmehere.utile.ConnectionDetector;
import tn.chkir.checkmehere.utile.JSON;

@SuppressWarnings("serial")
public class Image implements Serializable
{
	private long id ;
	private String url ;
	private String libele ;
	private Date date ;
	private String lieu ;
	private double longitute ;
	private double laltitude ;
	private long id_person ;
	
	public Image (long id , String url , String libele , Date date , String lieu , double longitute , double laltitude, long id_person) 
	{
		this.id = id ;
		this.url = url ;
		this.libele = libele ;
		this.date = date ;
		this.lieu = lieu ;
		this.longitute = longitute ;
		this.laltitude = laltitude ;
		this.id_person = id_person ;
	}
	
	public Image () 
	{
	}
	
	public long getId() 
	{
		return id;
	}

	public void setId(long id)
	{
		this.id = id;
	}

	public String getUrl()
	{
		return url;
	}

	public void setUrl(String url) 
	{
		this.url = url;
	}

	public String getLibele() 
	{
		return libele;
	}
	
	public void setLibele(String libele) 
	{
		this.libele = libele;
	}
	
	public Date getDate() 
	{
		return date;
	}
	
	public void setDate(Date date) 
	{
		this.date = date;
	}
	
	public String getLieu()
	{
		return lieu;
	}
	
	public void setLieu(String lieu)
	{
		this.lieu = lieu;
	}
	
	public double getLongitute()
	{
		return longitute;
	}
	
	public void setLongitute(double longitute)
	{
		this.longitute = longitute;
	}
	
	public double getLaltitude() 
	{
		return laltitude;
	}

	public void setLaltitude(double laltitude)
	{
		this.laltitude = laltitude;
	}
	
	public long getId_person() 
	{
		return id_person;
	}

	public void setId_person(long id_person)
	{
		this.id_person = id_person;
	}
	
	
	//Methodes
	
	// Groups images three per row; the first row is an empty placeholder
	public ArrayList<ImageRow> SetImageRows(ArrayList<Image> list_images)
	{
    	ArrayList<ImageRow> imagerows = new ArrayList<ImageRow>() ;
		ImageRow imagerow ;
    	ImageRow imagerowrefresh = new ImageRow(null,null,null);	
		imagerows.add(imagerowrefresh);
    		// Each pass takes up to three images starting at i, and the branches choose a full
    		// row, a row with one image, or a row with two. With 5 images, i=0 gives (0,1,2). At
    		// i=3, 3+2=5 exceeds the last index 4 but 3+1=4 does not, so the third branch gives
    		// (3,4,null). An empty list yields only the placeholder.
    		for(int i = 0 ; i < list_images.size() ; i = i+3)
    		{
    			if ((i+2) <= (list_images.size()-1))
    			{
    				imagerow = new ImageRow(list_images.get(i),list_images.get(i+1),list_images.get(i+2));
    				imagerows.add(imagerow);
    			}
    			else if ((i+1) > (list_images.size()-1))
	        		{  	
	        			imagerow = new ImageRow(list_images.get(i),null,null);
	        			imagerows.add(imagerow);
	        			
	        		}
    			else if ((i+2) > (list_images.size()-1))
	        		{  
    				    imagerow = new ImageRow(list_images.get(i),list_images.get(i+1),null);
    				    imagerows.add(imagerow);	        			
	        		}
     		}
    		return imagerows ;
	}
	
	
	/**
	 * Builds the delete URL from MethodeStatic.url_site and the given id and sends it only when
	 * ConnectionDetector reports the device online. The reply is discarded, so the caller gets no
	 * sign of success or failure.
	 */
	public void DeleteImage(Context context ,long id_image)	
	{	
		JSON jParser = new JSON();
		ConnectionDetector cd = new ConnectionDetector(context);
	      
      	if(cd.isOnline()==true)
		{	
			jParser.getJSONfromURL(MethodeStatic.url_site + "/delete_image.php?id_image="+ id_image);
		}
	}
	
	/**
	 * Uses the same grouping as the one-argument overload but changes and returns the caller's
	 * list. The placeholder is appended after whatever rows the list already holds, so calling
	 * this twice on one list leaves an empty row between the two batches.
	 */
	public ArrayList<ImageRow> SetImageRows(ArrayList<ImageRow> imagerows,ArrayList<Image> list_images)
	{
    	ImageRow imagerow ;
    	ImageRow imagerowrefresh = new ImageRow(null,null,null);	
		imagerows.add(imagerowrefresh);
    		for(int i = 0 ; i < list_images.size() ; i = i+3)
    		{
    			if ((i+2) <= (list_images.size()-1))
    			{
    				imagerow = new ImageRow(list_images.get(i),list_images.get(i+1),list_images.get(i+2));
    				imagerows.add(imagerow);
    			}
    			else if ((i+1) > (list_images.size()-1))
	        		{  	
	        			imagerow = new ImageRow(list_images.get(i),null,null);
	        			imagerows.add(imagerow);
	        			
	        		}
    			else if ((i+2) > (list_images.size()-1))
	        		{  
    				    imagerow = new ImageRow(list_images.get(i),list_images.get(i+1),null);
    				    imagerows.add(imagerow);	        			
	        		}
     		}
    		return imagerows ;
	}
}
