/*
 * A checked exception carrying only a message, thrown when reading or writing JSON.
 */
package unnamed;

public final class JsonException extends Exception
{
    public JsonException(String message)
    {
        super(message);
    }
}
