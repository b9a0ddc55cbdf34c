/*
 * Adds nothing to Place except the SportsWhereModel type, so a parser can return it.
 */
package com.cydaren.sportswhere.model;

public class PlaceDetail extends Place implements SportsWhereModel {
}
