/*
 * Round-trips JSON text through JsonArray and its toString, checking values, escapes and nesting,
 * and checking that bad input throws a JsonException whose message gives the character position.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class JsonArrayTest
{
	static String parse(String text) throws JsonException
	{
		return new JsonArray(new JsonTokener(text)).toString();
	}

	@Test
	public void readsAndWritesEachKindOfValue() throws Exception
	{
		assertEquals("[1,-2.5,12345678901]", parse(" [ 1 , -2.5 ,12345678901 ] "));
		assertEquals("[\"a\\\"b\\\\c\\n/A\"]", parse("[\"a\\\"b\\\\c\\n\\/\\u0041\"]"));
		assertEquals("[true,false,null]", parse("[true,false,null]"));
		assertEquals("[[1,[]],\"x\"]", parse("[[1,[]],\"x\"]"));
		assertEquals("[]", parse("[]"));
	}

	@Test
	public void bareCommaIsNullAndTrailingCommaEnds() throws Exception
	{
		// A comma with nothing before it reads as null, while a comma right before ] adds no
		// element.
		assertEquals("[null,1,null,2]", parse("[,1,,2,]"));
	}

	@Test
	public void badTextThrows()
	{
		// A missing comma, a missing ], an unterminated string, an unknown bare word and an
		// unknown escape.
		String[] bad = { "[1 2]", "[1", "[\"a]", "[nope]", "[\"\\x\"]" };
		for (int i = 0; i < bad.length; i++)
		{
			try
			{
				parse(bad[i]);
				fail(bad[i]);
			} catch (JsonException e)
			{
				assertTrue(e.getMessage(), e.getMessage().indexOf("at character") > 0);
			}
		}
	}
}
