/*
 * Probes once at class load whether java.sql is present and, if so, exposes the three SQL adapter
 * factories. Otherwise all three fields are null, so callers must check SUPPORTED or test for
 * null.
 */
package app.gson.sql;

import json.TypeAdapterFactory;

import jsonbind.DateType;

/**
 * Type adapter factories for SQL date and time classes, set only when java.sql is available.
 */
public final class SqlTypeAdapters {
	
	public static final boolean SUPPORTED;
	static {
		boolean b;
		try {
			Class.forName("java.sql.Date");
			b = true;
		} catch (ClassNotFoundException e) {
			b = false;
		}
		SUPPORTED = b;
	}
	
	public static TypeAdapterFactory SQL_DATE_FACTORY;
	public static TypeAdapterFactory SQL_TIME_FACTORY;
	public static TypeAdapterFactory SQL_TIMESTAMP_FACTORY;
	
	static {
		// This block must stay after the one that sets SUPPORTED, since static initializers run in
		// textual order.
		if (SUPPORTED) {
			new DateType<java.sql.Date>(java.sql.Date.class) { };
			new DateType<java.sql.Timestamp>(java.sql.Timestamp.class) { };
			SQL_DATE_FACTORY = SqlDateAdapter.FACTORY;
			SQL_TIME_FACTORY = SqlTimeAdapter.FACTORY;
			SQL_TIMESTAMP_FACTORY = SqlTimestampAdapter.FACTORY;
		}
		else {
			SQL_DATE_FACTORY = null;
			SQL_TIME_FACTORY = null;
			SQL_TIMESTAMP_FACTORY = null;
		}
	}
}
