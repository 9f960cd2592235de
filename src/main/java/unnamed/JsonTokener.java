package unnamed;

/**
 * Reads JSON values from a text, one character at a time.
 */
public final class JsonTokener
{
    private String source;
    private int index;
    
    public JsonTokener(String source)
    {
        this.source = source;
    }
    
    /**
     * Returns the next character, or 0 past the end. The index moves on even there, so that next()
     * can always give back what was read.
     */
    private char read()
    {
        char c = index < source.length() ? source.charAt(index) : 0;
        index++;
        return c;
    }
    
    /**
     * Steps back one character, giving back the one just read.
     */
    public void next()
    {
        if (index > 0)
        {
            index--;
        }
    }
    
    /**
     * Returns the next character that is not white space, or 0 at the end.
     */
    public char nextClean()
    {
        for (;;)
        {
            char c = read();
            if (c == 0 || c > ' ')
            {
                return c;
            }
        }
    }
    
    /**
     * Reads a string, a nested array, or a token: true, false, null or a number.
     */
    public Object nextValue() throws JsonException
    {
        char c = nextClean();
        if (c == '"')
        {
            return nextString();
        }
        if (c == '[')
        {
            next();
            return new JsonArray(this);
        }
        StringBuffer sb = new StringBuffer();
        while (c > ' ' && ",;:]}[{\"".indexOf(c) < 0)
        {
            sb.append(c);
            c = read();
        }
        next();
        String s = sb.toString();
        if (s.equals("true"))
        {
            return Boolean.TRUE;
        }
        if (s.equals("false"))
        {
            return Boolean.FALSE;
        }
        if (s.equals("null"))
        {
            return null;
        }
        try
        {
            long l = Long.parseLong(s);
            if (l == (int) l)
            {
                return new Integer((int) l);
            }
            return new Long(l);
        }
        catch (NumberFormatException e)
        {
        }
        try
        {
            return new Double(Double.parseDouble(s));
        }
        catch (NumberFormatException e)
        {
            throw syntaxError("Unexpected value '" + s + "'");
        }
    }
    
    /**
     * Reads the rest of a string whose opening quote is read, with its backslash escapes.
     */
    private String nextString() throws JsonException
    {
        StringBuffer sb = new StringBuffer();
        for (;;)
        {
            char c = read();
            switch (c)
            {
            case 0:
            case '\n':
            case '\r':
                throw syntaxError("Unterminated string");
            case '"':
                return sb.toString();
            case '\\':
                c = read();
                switch (c)
                {
                case 'b':
                    sb.append('\b');
                    break;
                case 't':
                    sb.append('\t');
                    break;
                case 'n':
                    sb.append('\n');
                    break;
                case 'f':
                    sb.append('\f');
                    break;
                case 'r':
                    sb.append('\r');
                    break;
                case 'u':
                    try
                    {
                        sb.append((char) Integer.parseInt(source.substring(index, index + 4), 16));
                    }
                    catch (RuntimeException e)
                    {
                        throw syntaxError("Illegal escape");
                    }
                    index += 4;
                    break;
                case '"':
                case '\\':
                case '/':
                    sb.append(c);
                    break;
                default:
                    throw syntaxError("Illegal escape");
                }
                break;
            default:
                sb.append(c);
            }
        }
    }
    
    public JsonException syntaxError(String message)
    {
        return new JsonException(message + " at character " + index);
    }
}
