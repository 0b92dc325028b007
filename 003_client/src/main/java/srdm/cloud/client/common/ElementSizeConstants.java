package srdm.cloud.client.common;

/**
 * This interface maintains common size properties of ListGrid and image elements.
 */
public interface ElementSizeConstants {
	/**
	 * Integer value to denote the ListGrid size.
	 */
	public static final int intListGridSize = 30;
    /**
     * The image height and width match ImageUrls.IMAGE_HEIGHT and IMAGE_WIDTH, but the two are
     * defined separately.
     */
    public static final int intImgSizeHeight = 16;
    public static final int intImgSizeWidth = 16;
}
