/*
 * Serializable pair of a picture path and its thumbnail path, filled by PlacePictureParser.
 */
package com.cydaren.sportswhere.model;

import java.io.Serializable;

public class PlacePicture implements Serializable {

	private static final long serialVersionUID = 7239431010636885161L;
	public String path;
	public String thumb_path;

}
