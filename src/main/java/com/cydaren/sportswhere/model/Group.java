/*
 * An ArrayList of models that is itself a SportsWhereModel, so a whole list can be a parse result.
 */
package com.cydaren.sportswhere.model;

import java.util.ArrayList;

public class Group<T extends SportsWhereModel> extends ArrayList<T> implements SportsWhereModel {
	private static final long serialVersionUID = 1L;
}
