/*
 * Moves a cursor over one string: position advances or, for the backward methods, retreats as
 * characters are read or skipped, and the skipping methods return this so calls chain. The
 * ...UntilNot methods consume characters outside the given set and stop on the first one inside
 * it. The ...Until methods consume characters inside the set and stop on the first one outside it.
 * Blanks are space and tab, and savePos and restorePos share one saved slot.
 */
package com.elranor.engine.utils;

import com.elranor.engine.core.M;

public class STStringReader
{
    public String line;
    
    public int position = 0;
    public int prevPosition = 0;

	int savedPos = 0;

	/** What the "Empty" methods take as blank. */
	private static final char[] BLANKS = {' ', '\t'};
    
	public STStringReader(String line_)
	{
		line = line_;
	}
	
	public Boolean isNext(String str_)
	{
		// True only when str_ begins exactly at position; the cursor does not move.
		if (line.indexOf(str_, position) == position)
			return true;
		return false;
	}

	public boolean contains(char[] chars_, char char_)
	{
		for (char c : chars_)
			if (c == char_)
				return true;
		return false;
	}
	
	//forward until char
	public String readFWUntilNot(char[] terminators_)
	{
		// On "ab,c" from 0 with terminator ',' this returns "ab" and leaves position on the comma,
		// which is not consumed.
		String hold = "";
		while (position < line.length() &&
				!contains(terminators_, line.charAt(position)))
		{
			hold += line.charAt(position);
			position++;
		}
		return hold;
	}


	public STStringReader skipFWUntilNot(String str)	
	{
		// Jumps just past the next occurrence of str; if str is absent, position stays where it
		// was.
		int i = line.indexOf(str, position);
		if (i > -1)
			position = i + str.length();
		return this;
	}
	
	public String readFWUntilNot(char terminator_)
	{
		char[] terminators = new char[1];
		terminators[0] = terminator_;
		return readFWUntilNot(terminators);
	}

	
	public String readFWUntilNotEmpty()
	{
		return readFWUntilNot(BLANKS);
	}

	
	public String readNextNotEmpty()
	{
		// Skips leading blanks and then reads up to the next blank, so "  foo bar" from 0 yields
		// "foo" with position on the following space.
		return FWUntilEmpty().readFWUntilNotEmpty();
	}

	public String readFWNextNotEmptyAndNot(char[] illegalChars_)
	{
		return FWUntilEmpty().readFWUntilNotEmptyAndNot(illegalChars_);
	}
	

	public char[] concat(char[] a, char[] b)
	{
        char[] c= new char[a.length+b.length];
        System.arraycopy(a, 0, c, 0, a.length);
        System.arraycopy(b, 0, c, a.length, b.length);
        return c;
	}
	
	public String readFWUntilNotEmptyAndNot(char[] terminators_)
	{
		return readFWUntilNot(concat(terminators_, BLANKS));
	}

	
	//forward while char
	public String readFWUntil(char[] terminators_)
	{
		String hold = "";
		// With the set {'0','1'}, "0110x" yields "0110" and stops on the x.
		while (position < line.length() && contains(terminators_, line.charAt(position)))
		{
			hold += line.charAt(position);
			position++;
		}

        return hold;
	}
	
	public String readUntil(char terminator_)
	{
		char[] terminators = new char[1];
		terminators[0] = terminator_;
		return readFWUntil(terminators);
	}
	
	public String readUntilEmpty()
	{
		return readFWUntil(BLANKS);
	}

	public String read()
	{
		// The post-increment returns the current character and then advances; at or past the end
		// charAt throws StringIndexOutOfBoundsException.
		return "" + line.charAt(position++);
	}
	
	public STStringReader skipUntilNot(char[] terminators_)
	{
		while (position < line.length() && !contains(terminators_, line.charAt(position)))
			position++;
		return this;
	}
	
	public STStringReader skipUntilNot(char terminator_)
	{
		char[] terminators = new char[1];
		terminators[0] = terminator_;
		return skipUntilNot(terminators);
	}
	
	public STStringReader skipUntilNotEmpty()
	{
		return skipUntilNot(BLANKS);		
	}
	
	public STStringReader skipUntilNotEmptyAndNot(char[] terminators_)
	{
		return skipUntilNot(concat(terminators_, BLANKS));
	}
	
	public STStringReader skipUntil(char[] terminators_)
	{
		while (position < line.length() && contains(terminators_, line.charAt(position)))
			position++;
		return this;
	}


	public STStringReader BWUntil(char[] terminators_)
	{
		position = M.MIN(position, line.length() - 1);
		// Steps left while the character is in the set, stopping on the first one outside it or at
		// -1 when none remains.
		while (position > -1 && contains(terminators_, line.charAt(position)))
			position--;
		return this;
	}

	
	public STStringReader skipUntil(char terminator_)
	{
		char[] terminators = new char[1];
		terminators[0] = terminator_;
		return skipUntil(terminators);
	}
	
	public STStringReader FWUntilEmpty()
	{
		return skipUntil(BLANKS);
	}

	public STStringReader BWUntilEmpty()
	{
		return BWUntil(BLANKS);
	}
	
	public Boolean endOfString()
	{
		return position >= line.length();
	}
	
	public STStringReader skip()
	{
		position++;
		return this;
	}

	public String readName()
	{
		String hold = "";
		// A name is a run of letters, digits and underscores, so "ab_1(" yields "ab_1" and stops
		// on the parenthesis.
		while (position < line.length() && (Character.isLetterOrDigit(line.charAt(position))	|| line.charAt(position) == '_'))
		{
			hold += line.charAt(position);
			position++;
		}	  
		return hold;
	}
	
	public STStringReader go(int num)
	{
		position += num;
		return this;
	}
	
	public STStringReader setPos(int pos_)
	{
		position = pos_;
		return this;
	}
	
    public STStringReader savePos()
    {
    	// There is only one slot, so a second savePos overwrites the first.
    	savedPos = position;
    	return this;
    }
    
    public STStringReader restorePos()
    {
    	position = savedPos;
    	return this;
    }
    
	public String readNextName()
	{
		FWUntilEmpty();
		String hold = "";
		while (position < line.length() && (Character.isLetterOrDigit(line.charAt(position)) || line.charAt(position) == '_'))
		{
			hold += line.charAt(position);
			position++;
		}	  
		return hold;
	}

	public String readNextWord(char[] allowedChars_)
	{
		// Works like readNextName, except that allowedChars_ takes the place of the underscore;
		// allowing '.' lets it read "a.b".
		FWUntilEmpty();
		String hold = "";
		while (position < line.length() && 
			   (Character.isLetterOrDigit(line.charAt(position)) || contains(allowedChars_, line.charAt(position))))
		{
			hold += line.charAt(position);
			position++;
		}	  

		return hold;
	}


	
	public String readPrevName()
	{
		BWUntilEmpty();
		String hold = "";
		// Characters are prepended so the name keeps its order; on "foo  " from index 4, the
		// blanks are skipped, "foo" is returned and position ends at -1.
		while (position > -1 && (Character.isLetterOrDigit(line.charAt(position)) || line.charAt(position) == '_'))
		{
			hold = line.charAt(position) + hold;
			position--;
		}	  
		return hold;
	}
	
    public String sample(int pos_)
    {
    	// Returns up to pos_ characters starting at position without moving it; the slice is cut
    	// off at the end of the string.
    	return line.substring(position, M.MIN(pos_ + position, line.length()));
    }
}
