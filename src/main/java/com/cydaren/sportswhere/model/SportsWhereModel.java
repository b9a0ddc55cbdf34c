/*
 * Empty marker interface that bounds the type parameter of Parser and AbstractParser.
 */
package com.cydaren.sportswhere.model;

public interface SportsWhereModel {
}
