package tn.chkir.checkmehere.discussion;

import android.view.View;

import org.holoeverywhere.widget.TextView;

import tn.chkir.checkmehere.R;
import tn.chkir.checkmehere.utile.CircularImageView;

// On crée une classe représentant notre ViewHolder
class ViewHolder {
	/**
	 * Fields are looked up once in the constructor, so recycled rows skip repeated findViewById
	 * calls.
	 */
	CircularImageView discussion_emetteur;
	TextView discussion_message;
	TextView discussion_date;
	
   //La classe représentant notre ViewHolder possède un constructeur qui prend en paramètre
   //la vue de l'élément
   public ViewHolder(View view) {
	   discussion_emetteur=(CircularImageView) view.findViewById(R.id.discussion_emetteur);
	   discussion_message=(TextView)view.findViewById(R.id.discussion_message);
	   discussion_date=(TextView)view.findViewById(R.id.discussion_date);
   }
}
