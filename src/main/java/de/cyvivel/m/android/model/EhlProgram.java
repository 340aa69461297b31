/*
 * Holds only the table and column name constants for the ehl_programm table.
 */
package de.cyvivel.m.android.model;

public class EhlProgram
{

	// Tabelle
	public static final String	TABLE_NAME		= "ehl_programm";
	
	// Felder
	public static final String	FIELD_ID		= "programm_id";
	public static final String	FIELD_NAME		= "name_1";
	public static final String	FIELD_SORT		= "sortierung";
	
}
