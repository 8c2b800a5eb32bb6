/*
 * Pairs a Message with the number of unread messages counted for its conversation;
 * Message.InstantiateMessageRow builds one per partner from the first message of each conversation
 * it meets.
 */
package tn.chkir.checkmehere.utile.model;

public class MessageRow
{
	private Message message ;
	private int number_message_not_read ;
	
	public MessageRow (Message message , int number_message_not_read) 
	{
		this.message = message ;
		this.number_message_not_read = number_message_not_read ;
	}
	
	public MessageRow () 
	{
	}
	
	public Message getMessage() 
	{
		return message;
	}

	public void setMessage(Message message)
	{
		this.message = message;
	}

	public int getNumber_message_not_read() 
	{
		return number_message_not_read;
	}
	
	public void setNumber_message_not_read(int number_message_not_read) 
	{
		this.number_message_not_read = number_message_not_read;
	}

}
