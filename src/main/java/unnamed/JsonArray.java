/*
 * Holds the elements of a JSON array in a Vector, fills it by reading tokens from a JsonTokener,
 * and writes them back as JSON text. The parsing constructor reads items until a closing bracket
 * and throws a JsonException on any other character after an item.
 */
package unnamed;

import java.util.Vector;

public final class JsonArray
{
    private Vector items;
    
    public JsonArray()
    {
        items = new Vector();
    }
    
    public JsonArray(JsonTokener x) throws JsonException
    {
        this();
        x.nextClean();
        if (x.nextClean() != ']')
        {
            x.next();
            for (;;)
            {
                // A separator where a value should be records a null element, so an empty slot
                // between commas stays in the list.
                if (x.nextClean() == ',')
                {
                    x.next();
                    items.addElement(null);
                }
                else
                {
                    x.next();
                    items.addElement(x.nextValue());
                }
                switch (x.nextClean())
                {
                // A semicolon is accepted as a separator just like a comma. A separator directly
                // before the closing bracket ends the array without adding an element.
                case ';':
                case ',':
                    if (x.nextClean() == ']')
                    {
                        return;
                    }
                    x.next();
                    break;
                case ']':
                    return;
                default:
                    throw x.syntaxError("Expected a ',' or ']'");
                }
            }
        }
    }
    
    private String join(String separator) throws JsonException
    {
        int len = items.size();
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < len; i += 1)
        {
            if (i > 0)
            {
                sb.append(separator);
            }
            sb.append(JsonUtil.valueToString(items.elementAt(i)));
        }
        return sb.toString();
    }
    
    public String toString()
    {
        try
        {
            // An empty array gives "[]". If converting any element throws, null is returned
            // instead of text.
            return '[' + join(",") + ']';
        }
        catch (Exception e)
        {
        }
        return null;
    }
}
