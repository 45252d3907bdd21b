/*
 * Builds a flat JSON object from an object's public fields, inherited and static ones included,
 * read by reflection.
 */
package app.util;

import org.json.JSONObject;

import java.lang.reflect.Field;

public class JsonUtils {
    /**
     * The public fields of obj as a JSON object.
     */
    public static String toJson(Object obj) {
        JSONObject json = new JSONObject();
        try {
            for (Field field : obj.getClass().getFields()) {
                // org.json drops a key whose value is null, so null fields are left out of the
                // result.
                json.put(field.getName(), field.get(obj));
            }
        } catch (Exception e) {
            // Reflection or JSON errors are rethrown unchecked, so callers need not catch them.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
