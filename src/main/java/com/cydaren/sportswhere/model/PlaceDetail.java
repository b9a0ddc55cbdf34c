package com.cydaren.sportswhere.model;

public class PlaceDetail extends Place implements SportsWhereModel {
	private static final long serialVersionUID = 5902147463385372981L;
}
