package c.b.a.d.a.a;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * Stand-in for the advertising id client of the platform services, under the name the app's code
 * imports. The id is made once for the install and kept in this stand-in's own preferences;
 * limit-tracking is off.
 */
public final class a_2 {

    /**
     * The advertising id info.
     */
    public static final class a_3 {
        private final String id;

        a_3(String id) {
            this.id = id;
        }

        /**
         * The id.
         */
        public String a() {
            return id;
        }

        /**
         * Limit-tracking.
         */
        public boolean b() {
            return false;
        }
    }

    public static a_3 b(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("c.b.a.d.a.a", Context.MODE_PRIVATE);
        String id = preferences.getString("advertising_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            preferences.edit().putString("advertising_id", id).apply();
        }
        return new a_3(id);
    }
}
