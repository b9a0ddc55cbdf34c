/*
 * Selectable list entry: an id and a name plus a mutable checked flag.
 */
package com.cydaren.sportswhere.model;

public class SportsSelects {
	public String id;
	public String name;
	public boolean isChecked;
}
