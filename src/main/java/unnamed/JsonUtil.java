/*
 * Turns single values into JSON text: strings are quoted and escaped by quote, the accepted
 * number, boolean and array types print through their own toString, and any other type throws
 * JsonException.
 */
package unnamed;

public final class JsonUtil
{
    /**
     * Renders a value as JSON text: null, a quoted string, a number, a boolean or an array.
     */
    public static String valueToString(Object value) throws JsonException
    {
        if (value == null)
        {
            return "null";
        }
        if (value instanceof String)
        {
            return quote((String) value);
        }
        // Only these types pass; for example Integer 1 prints as 1 and Boolean.TRUE as true, while
        // a Float or Character falls through to the throw below.
        if (value instanceof Integer || value instanceof Long || value instanceof Double
                || value instanceof Boolean || value instanceof JsonArray)
        {
            return value.toString();
        }
        throw new JsonException("Unknown value " + value);
    }
    
    private static String quote(String s)
    {
        StringBuffer sb = new StringBuffer();
        sb.append('"');
        for (int i = 0; i < s.length(); i += 1)
        {
            char c = s.charAt(i);
            switch (c)
            {
            case '"':
            case '\\':
                // A quote or backslash gets a backslash in front, so it cannot end the string or
                // start an escape by accident.
                sb.append('\\').append(c);
                break;
            case '\b':
                sb.append("\\b");
                break;
            case '\t':
                sb.append("\\t");
                break;
            case '\n':
                sb.append("\\n");
                break;
            case '\f':
                sb.append("\\f");
                break;
            case '\r':
                sb.append("\\r");
                break;
            default:
                if (c < ' ')
                {
                    String hex = "000" + Integer.toHexString(c);
                    sb.append("\\u").append(hex.substring(hex.length() - 4));
                }
                else
                {
                    sb.append(c);
                }
            }
        }
        sb.append('"');
        return sb.toString();
    }
}
