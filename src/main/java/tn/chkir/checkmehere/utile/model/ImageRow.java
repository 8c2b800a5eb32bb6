package tn.chkir.checkmehere.utile.model;

/**
 * One row of the photo grid: up to three images, filled from image1.
 */
public class ImageRow
{
	private Image image1 ;
	private Image image2 ;
	private Image image3 ;

	public ImageRow (Image image1 , Image image2 , Image image3)
	{
		this.image1 = image1 ;
		this.image2 = image2 ;
		this.image3 = image3 ;
	}

	/**
	 * The getters return what the constructor got, null included.
	 */
	public Image getImage1()
	{
		return image1;
	}

	public Image getImage2()
	{
		return image2;
	}

	public Image getImage3()
	{
		return image3;
	}
}
