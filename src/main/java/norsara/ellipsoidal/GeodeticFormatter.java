/*
 * Contract for turning geodetic values into human text and back at a fixed field width, parsing
 * from a ParsePosition under a shared US locale.
 */
package norsara.ellipsoidal;

import java.text.ParsePosition;
import java.util.Locale;

public interface GeodeticFormatter {

  public final static Locale locale = Locale.US;
  
  public abstract int          length();
  public abstract String       format();
  public abstract StringBuffer toHuman( Geodetic object, StringBuffer buffer );
  public abstract Geodetic     fromHuman( String str, ParsePosition pos );

}
