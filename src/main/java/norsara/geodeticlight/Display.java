package norsara.geodeticlight;

import norsara.ellipsoidal.Geodetic;
import norsara.ellipsoidal.GeodeticFormatter;

import java.text.ParsePosition;

/**
 * Display is a hack to show the value that you are editing. It
 * modifies the visual appearance according to the type of
 * data.<br>
 *
 * The mask contains the format (template) e.g. 00N 00'00'.000<br>
 *
 *
 */
public class Display {
	/**
	 * The format template. A digit in the mask is the largest digit allowed at that position.
	 */
	char[]	mask;
	char[]	text;
	/**
	 * -1 means no caret; toString then shows the text without a marker.
	 */
	int		caret = -1;					// Caret position
	/**
	 * The mask length. The text array is indexed up to this, so it must be at least as long.
	 */
	int		max;						// Max length
	GeodeticFormatter formatter;
	boolean edited = false;

	/**
	 * Set format to geodetic
	 */
	public void setFormatter(Geodetic value) {
		formatter = value.getFormatter();
		mask = formatter.format().toCharArray();
		text = formatter.toHuman(value, new StringBuffer()).toString().toCharArray();
		max = mask.length;
		caret = -1;
		edited = false;
	}

	/**
	 * Get geodetic value from formatter
	 * @return	Geodetic value
	 */
	public Geodetic getValue() {
		return formatter.fromHuman(new String(text), new ParsePosition(0));
	}

	/**
	 * Set geodetic value and alter the formatter.
	 * @param value		Geodetic value to set
	 */
	public void setValue(Geodetic value) {
		formatter = value.getFormatter();
		mask = formatter.format().toCharArray();
		max = mask.length;
		text = formatter.toHuman(value, new StringBuffer()).toString().toCharArray();
		caret = -1;
		edited = false;
	}

	/**
	 * Set format (mask)
	 */
	public void setFormat(String str) {
		mask = str.toCharArray();
		max = str.length();
	}

	/**
	 * Set string equal to human format
	 * @param str	String value
	 */
	public void setValue(String str) {
		text = str.toCharArray();
		edited = false;
	}

	/**
	 * Anything has changed since last set?
	 * @return true if edited
	 */
	public boolean isEdited() {
		return edited;
	}

	/**
	 * Check if we can use this key
	 * @param c	Character to use
	 * @return true if character is in mask
	 */
	public boolean enableKey(char c) {
		// A key is accepted only if it appears in the mask, so the hemisphere letters allowed
		// depend on the format.
		return (new String(mask)).indexOf(c)!=-1;
	}
	
	/**
	 * Recalculate positions within formatting
	 */
	public void refreshFormat() {
		caret = -1;
	}

	/**
	 * Return the string as a value (Formatted)
	 */
	public String toString() {
		String str;
		if(caret<0) str = new String(text);
		else {
			// Inserts '|' at the caret. For example, text "12.5" with caret 2 shows "12|.5".
			str = new String(text, 0, caret) + "|" + new String(text, caret, max - caret);
		}
		return str;
	}

	/**
	 * Return the string itself
	 */
	public String getString() {
		return new String(text);		
	}

	/**
	 * Current caret position
	 * If no position is set -1
	 */
	public int caretPosition() {
		return caret;
	}

	public void setCaretPosition(int c) {
		caret = c;
	}

	/**
	 * Find a place to start from safely
	 */
	private int safeCaret() {
		// Clamps the caret into 0 to max-1 to use as a scan start.
		if(caret<0)		return 0;
		if(caret>=max)	return max-1;
		return caret;
	}

	/**
	 * Search the mask to find the next available data which
	 * is a number and corresponds to the key.
	 * Max formatted value is in the left-most position
	 * so it is safe to search from left to right.
	 */
	private int nextDigit(char c) {
		// Uses the first mask digit at or after the caret whose limit is at least the key. For
		// example, key '7' skips a '5' in the mask.
		for(int i=safeCaret(); i<max; i++)
			// We are looking for digits only
			if(mask[i]>='0' && mask[i]<='9') {
				// Must be in digit limits
				if(c<=mask[i]) {
					// Set position and return
					caret = i;
					return i;
				}
			}

		// Start all over
		caret = 0;
		// Nothing matched after the caret, so the search restarts from position 0.
		return nextDigit(c);
	}

	/**
	 * Search from the beginning for North or South
	 * Max formatted value is in the left-most position
	 * so it is safe to search from left to right.
	 */
	private int nextLatitude() {
		// Returns 0 when the mask has no hemisphere letter.
		for(int i=0; i<max; i++)
			if(mask[i]=='N' || mask[i]=='n' || mask[i]=='S')
				return i;
		return 0;
	}

	/**
	 * Search from the beginning for East or West
	 * Max formatted value is in the left-most position
	 * so it is safe to search from left to right.
	 */
	private int nextLongitude() {
		for(int i=0; i<max; i++)
			if(mask[i]=='E' || mask[i]=='e' || mask[i]=='W')
				return i;
		return 0;
	}

	/**
	 * Search in the mask for degree
	 * Max formatted value is in the left-most position
	 * so it is safe to search from left to right.
	 */
	private int nextDegree() {
		for(int i=safeCaret(); i<max; i++)
			if(mask[i]=='°') {
				// Set position and return
				caret = i;
				return i;
			}

		// Start all over
		caret = 0;
		return nextDegree();
	}

	/**
	 * Search in the mask for a character
	 * Max formatted value is in the left-most position
	 * so it is safe to search from left to right.
	 */
	private int nextPoint() {
		for(int i=safeCaret(); i<max; i++)
			if(mask[i]=='.' || mask[i]==',') {
				// Set position and return
				caret = i;
				return i;
			}

		// Start all over
		caret = 0;
		return nextPoint();
	}

	private void set(int n, char c) {
		if(n<max) {
			// Marks the display edited only when the character actually changes.
			if(text[n]!=c) edited = true;
			text[n] = c;
			caret = n;
		}
	}

	/**
	 * Skips only spaces and quote marks, and can stop at max.
	 */
	private void move() {
		//	Move to next digit
		if(caret<max) caret++;

		//	Pass by any non-digits
		while(caret<max)
			if(mask[caret]==' ' || mask[caret]=='\'' || mask[caret]=='"')
				caret++;
			else
				break;
	}

	private void previous() {
		// Move to previous digit
		if(caret>0) caret--;

		// Pass by any non-digits
		while(caret>0)
			if(mask[caret]==' ' || mask[caret]=='\'' || mask[caret]=='"')
				caret--;
			else
				break;		
	}

	private boolean decimal(int n) {
		return mask[n]>='0' && mask[n]<='9';
	}

	private boolean point(int n) {
		return mask[n]=='.' || mask[n]==',' || mask[n]=='°';
	}

	/**
	 * Search from caret position (and on) for anything
	 * that notifies the decimal value
	 */
	private int floatingPoint() {
		int n = caret;
		// Search for floating point
		while( decimal(n) && n<max )
			n++;

		if( point(n) )	return n;
		return -1;
	}

	/**
	 * Shift the digits left of the caret one step to the left
	 */
	private void scroll() {
		int n = caret-1;
		while( decimal(n) && n>1 )
			n--;
		for(n++; n<caret; n++)
			text[n] = text[n+1];
		caret--;
	}

	/**
	 * Note on <, BackSpace
	 * <b>BackSpace</b> and <b>&lt;</b> should do the same
	 * Which is to move the cursor to the left. There is no need for another Object
	 */
	public void overwrite(char key) {
		// Every key except backspace ends with move(), so the caret lands on the next editable
		// position.
		switch (key) {
			case 'N':
			case 'S':
				set( nextLatitude(), key);
				break;
			case 'W':
			case 'E':
				set( nextLongitude(), key);
				break;
			case '°':
			case 'o':
				// The degree and point keys only reposition the caret; the text is unchanged.
				caret = nextDegree();
				break;
			case '.':
			case ',':
				caret = nextPoint();
				break;
			case '<':	// Same as BackSpace
			// 8 is backspace. It returns before move() so the caret stays where previous() left
			// it.
			case 8:
				previous();
				return;
			default:
				if(key>='0' && key<='9') {
					set(nextDigit(key), key);
				}
				break;
		}
		move();
	}
}
