/*
 * Defines the common base for the geodetic value types and routes the binary operators add, sub
 * and mul between them. Each operator taking a Geodetic maps the operand's exact runtime class
 * through classIndex and casts it to call the typed overload. The base overloads return null, so a
 * subclass supports an operand type only by overriding the matching overload. Three static
 * result-type tables, indexed by receiver and operand, let callers ask which operators and operand
 * types apply before calling.
 */
package norsara.ellipsoidal;

// This is the abstract base class for geodetic types, providing a uniform interface to each of its derivatives.
// The operation tables below decide which type combinations each operator accepts.

public abstract class Geodetic {

  /**
   * Type names shared by typeIndex, both newObject factories and the subclasses' name(); their
   * order matches the indices from classIndex.
   */
  public static String BEARING = "Bearing";
  public static String DISTANCE = "Distance";
  public static String LEG = "Leg";
  public static String POSITION = "Position";
  public static String LINE = "Line";
  public static String CIRCLE = "Circle";
  public static String PAIR = "Pair";
  public static String TRIPLET = "Triplet";

  public abstract GeodeticFormatter getFormatter();
  
  /**
   * Hands a fresh buffer to the subclass's formatter, which appends the text, so the layout is set
   * entirely by getFormatter().
   */
  public String toString() {
    return getFormatter().toHuman(this,new StringBuffer()).toString();
  }
  
  /**
   * Typed overloads are the override points; a null result means the receiver does not support
   * that operand type.
   */
  public Geodetic add( Bearing heading )   { return null; }
  public Geodetic add( Distance distance ) { return null; }
  public Geodetic add( Leg offset )        { return null; }
  public Geodetic add( Position position ) { return null; }
  public Geodetic add( Line line )         { return null; }
  public Geodetic add( Circle circle )     { return null; }
  public Geodetic add( Pair pair )         { return null; }
  public Geodetic add( Triplet triplet )   { return null; }
  
  /**
   * The cast makes Java pick the typed overload, which then dispatches virtually to the subclass
   * override; a class outside the eight, a subclass of them included, gives -1 and falls through
   * to null.
   */
  public Geodetic add( Geodetic x ) {
    switch ( classIndex(x.getClass()) ) {
      case 0:  return add((Bearing)x);
      case 1:  return add((Distance)x);
      case 2:  return add((Leg)x);
      case 3:  return add((Position)x);
      case 4:  return add((Line)x);
      case 5:  return add((Circle)x);
      case 6:  return add((Pair)x);
      case 7:  return add((Triplet)x);
    }
    return null;
  }
  
  public Geodetic sub( Bearing heading )   { return null; }
  public Geodetic sub( Distance distance ) { return null; }
  public Geodetic sub( Leg offset )        { return null; }
  public Geodetic sub( Position position ) { return null; }
  public Geodetic sub( Line line )         { return null; }
  public Geodetic sub( Circle circle )     { return null; }
  public Geodetic sub( Pair pair )         { return null; }
  public Geodetic sub( Triplet triplet )   { return null; }
  
  public Geodetic sub( Geodetic x ) {
    switch ( classIndex(x.getClass()) ) {
      case 0:  return sub((Bearing)x);
      case 1:  return sub((Distance)x);
      case 2:  return sub((Leg)x);
      case 3:  return sub((Position)x);
      case 4:  return sub((Line)x);
      case 5:  return sub((Circle)x);
      case 6:  return sub((Pair)x);
      case 7:  return sub((Triplet)x);
    }
    return null;
  }
  
  public Geodetic mul( Bearing heading )   { return null; }
  public Geodetic mul( Distance distance ) { return null; }
  public Geodetic mul( Leg offset )        { return null; }
  public Geodetic mul( Position position ) { return null; }
  public Geodetic mul( Line line )         { return null; }
  public Geodetic mul( Circle circle )     { return null; }
  public Geodetic mul( Pair pair )         { return null; }
  public Geodetic mul( Triplet triplet )   { return null; }
  
  public Geodetic mul( Geodetic x ) {
    switch ( classIndex(x.getClass()) ) {
      case 0:  return mul((Bearing)x);
      case 1:  return mul((Distance)x);
      case 2:  return mul((Leg)x);
      case 3:  return mul((Position)x);
      case 4:  return mul((Line)x);
      case 5:  return mul((Circle)x);
      case 6:  return mul((Pair)x);
      case 7:  return mul((Triplet)x);
    }
    return null;
  }
  
  public abstract String   name();
  public abstract void     clear();
  /**
   * Defaults return new blank parts, so a type without that component hands out an empty one,
   * which newObject(String, Geodetic) then uses.
   */
  public          Bearing  bearing()   { return new Bearing(); }
  public          Distance distance()  { return new Distance(); }
  public          Position position()  { return new Position(); }

  public  abstract        void     bearing( Bearing heading );
  public  abstract        void     distance( Distance distance );
  public  abstract        void     position( Position position );

  /**
   * The base reports zero indexed positions and returns null for any index.
   */
  public          int      positions() { return 0; }
  public          Position getPosition( int i ) { return null; }

   /**
    * Result-type tables. The row is the receiver's classIndex (8 rows) and the column is the
    * operand's classIndex (only indices 0..6). Callers check only whether an entry is null;
    * null means the operator is unavailable for that pair.
    */
   final static Class[][]  addButton = { {Bearing.class, Leg.class,      null,            Line.class,     Line.class,     null, null},
                                         {Leg.class,     Distance.class, null,            Circle.class,   null,           Circle.class, null},
                                         {Leg.class,     Leg.class,      null,            Position.class, Line.class,     Circle.class, null},
                                         {Line.class,    Circle.class,   Position.class,  Pair.class,     null,           null, null},
                                         {Line.class,    Line.class,     Line.class,      null,           null,           null, null},
                                         {null,          Circle.class,   Circle.class,    null,           null,           null, null},
                                         {null,          null,           null,            Triplet.class,  null,           null, null},
                                         {null,          null,           null,            null,           null,           null, null}};
     
   /**
    * For example, row Position with column Position holds Leg, and row Distance with column Circle
    * holds Circle.
    */
   final static Class[][]  subButton = { {Bearing.class, null,           null,            null,           null,           null, null},
                                         {null,          Distance.class, null,            null,           null,           Circle.class, null},
                                         {null,          Leg.class,      null,            null,           null,           null, null},
                                         {null,          null,           null,            Leg.class,      null,           null, null},
                                         {Line.class,    Line.class,     null,            null,           null,           null, null},
                                         {null,          Circle.class,   null,            null,           null,           null, null},
                                         {null,          null,           null,            null,           null,           null, Leg.class},
                                         {null,          null,           null,            null,           null,           null, null}};

   /**
    * Row Line with column Line gives Position, as Line.mul(Line) returns the crossing point; the
    * Pair and Triplet rows accept only a Pair operand.
    */
   final static Class[][]  mulButton = { {Bearing.class, null,           null,            null,           null,           null, null},
                                         {null,          Distance.class, null,            null,           null,           null, null},
                                         {null,          null,           null,            null,           null,           null, null},
                                         {null,          null,           null,            Circle.class,   Position.class, Position.class, null},
                                         {null,          null,           null,            Position.class, Position.class, Pair.class, null},
                                         {null,          null,           null,            Position.class, Pair.class,     Pair.class, null},
                                         {null,          null,           null,            null,           null,           null, Circle.class},
                                         {null,          null,           null,            null,           null,           null, Circle.class}};

  /**
   * Compares exact runtime classes, giving 0 to 7 in the order of the name constants; any other
   * class gives -1.
   */
  int classIndex( Class c ) {
    if ( c == Bearing.class )   return 0;
    if ( c == Distance.class )  return 1;
    if ( c == Leg.class )       return 2;
    if ( c == Position.class )  return 3;
    if ( c == Line.class )      return 4;
    if ( c == Circle.class )    return 5;
    if ( c == Pair.class )      return 6;
    if ( c == Triplet.class )   return 7;
    return -1;
  }

  /**
   * Inverse of classIndex for 0 to 7; any other index gives null.
   */
  Class indexClass( int index ) {
    switch ( index ) {
      case 0:  return Bearing.class;
      case 1:  return Distance.class;
      case 2:  return Leg.class;
      case 3:  return Position.class;
      case 4:  return Line.class;
      case 5:  return Circle.class;
      case 6:  return Pair.class;
      case 7:  return Triplet.class;
    }
    return null;
  }
      
  /**
   * String counterpart of classIndex with the same indices; an unknown name gives -1 and a null
   * type throws NullPointerException from equals.
   */
  int typeIndex( String type ) {
    if ( type.equals(BEARING)  )   return 0;
    if ( type.equals(DISTANCE) )  return 1;
    if ( type.equals(LEG) )       return 2;
    if ( type.equals(POSITION)  )  return 3;
    if ( type.equals(LINE)  )      return 4;
    if ( type.equals(CIRCLE) )    return 5;
    if ( type.equals(PAIR) )      return 6;
    if ( type.equals(TRIPLET) )   return 7;
    return -1;
}  
  
  /**
   * Builds a blank value for six of the names; Pair, Triplet and unknown names give null.
   */
  public static Geodetic newObject( String type ) {
    if ( type.equals(BEARING)  )   return new Bearing();
    if ( type.equals(DISTANCE) )  return new Distance();
    if ( type.equals(LEG) )       return new Leg();
    if ( type.equals(POSITION)  )  return new Position();
    if ( type.equals(LINE)  )      return new Line();
    if ( type.equals(CIRCLE) )    return new Circle();
    return null;
  }
  
  /**
   * Builds the requested type from old's parts, e.g. LINE from a Leg takes the Leg's bearing and
   * its position(), which is that bearing's position. The Leg and Line constructors store the
   * given parts themselves, so the result shares them with old.
   */
  public static Geodetic newObject( String type, Geodetic old ) {
    if ( old == null )
      return newObject( type );

    if ( type.equals(BEARING)  )   return new Bearing( old.bearing() );
    if ( type.equals(DISTANCE) )  return new Distance( old.distance() );
    if ( type.equals(LEG) )       return new Leg( old.bearing(), old.distance() );
    if ( type.equals(POSITION)  )  return new Position( old.position() );
    if ( type.equals(LINE)  )      return new Line( old.position(), old.bearing() );
    if ( type.equals(CIRCLE) )    return new Circle( old.position(), old.distance() );
    return null;
  }
  
  /**
   * True if the receiver's addButton row has any non-null entry in columns 0 to 6; a Triplet's row
   * is all null, so it gives false.
   */
  public boolean lightAddButton() {
    int x = classIndex(this.getClass());
    for ( int y = 0; y < 7; y++ )
      if ( addButton[x][y] != null ) return true;
    return false;
  }

  /**
   * Same row scan over subButton; the Leg row holds only a Distance column, so a Leg gives true.
   */
  public boolean lightSubButton() {
    int x = classIndex(this.getClass());
    for ( int y = 0; y < 7; y++ )
      if ( subButton[x][y] != null ) return true;
    return false;
  }

  /**
   * Same row scan over mulButton; the Leg row is all null, so a Leg gives false.
   */
  public boolean lightMulButton() {
    int x = classIndex(this.getClass());
    for ( int y = 0; y < 7; y++ )
      if ( mulButton[x][y] != null ) return true;
    return false;
  }
    
  /**
   * For ' ' and '=' the class is ignored: the answer is true unless the current result is a Pair
   * or Triplet. For '+', '-' and 'x' the table entry decides; e.g. a Position receiver with '+'
   * and Position.class finds Pair, so true. Any other character gives false.
   */
  public boolean enableClass( char operation, Geodetic result, Class c ) {
    int x = classIndex(this.getClass());
    int y = classIndex(c);
    switch ( operation ) {
      case ' ':
      case '=':  if ( result == null )
                   return true;
                 else
                   return !(result.getClass() == Pair.class || result.getClass() == Triplet.class);
      case '+':  return addButton[x][y] != null;
      case '-':  return subButton[x][y] != null;
      case 'x':   return mulButton[x][y] != null;
    }
    return false;
  }

  /**
   * Same decision as the Class overload, with the operand resolved through typeIndex.
   */
  public boolean enableClass( char operation, Geodetic result, String type ) {
    int x = classIndex(this.getClass());
    int y = typeIndex(type);
    switch ( operation ) {
      case ' ':
      case '=':  if ( result == null ) return true;
                 return !(result.getClass() == Pair.class || result.getClass() == Triplet.class);
      case '+':  return addButton[x][y] != null;
      case '-':  return subButton[x][y] != null;
      case 'x':  return mulButton[x][y] != null;
    }
    return false;
  }
  
  /**
   * Scans from index 5 (Circle) down to 0 (Bearing) and returns the first allowed class, so Pair
   * and Triplet are never offered. Because result is null, ' ' and '=' return Circle at once; a
   * Distance receiver with '-' finds Circle at subButton[1][5].
   */
  public Class findClass( char operation ) {
    for ( int y = 5; y >= 0; y-- ) {
      Class c = indexClass(y);
      if ( enableClass( operation, null, c ) )
        return c;
    }
    return null;
  }

  /**
   * Leg leaves itself unchanged and Line converts only its reference position.
   */
  public abstract void     convert( Datum old );
  
}
