/*
 * Stand-in (stubs/): the JSON helper of the web framework, reached by its full name.
 */
package edu.cmu.pslc.datashop.servlet;

import java.util.Collection;

import org.json.JSONException;
import org.json.JSONObject;

/** JSON helper. */
public abstract class AbstractServlet {
    /**
     * A JSON object from key, value pairs; collections become arrays, null values are kept as null.
     * @param keysAndValues the pairs
     * @return the object
     * @throws JSONException if a value cannot be put
     */
    public static JSONObject json(Object... keysAndValues) throws JSONException {
        JSONObject json = new JSONObject();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            Object value = keysAndValues[i + 1];
            if (value instanceof Collection) {
                json.put((String)keysAndValues[i], (Collection)value);
            } else {
                json.put((String)keysAndValues[i], value == null ? JSONObject.NULL : value);
            }
        }
        return json;
    }
}
