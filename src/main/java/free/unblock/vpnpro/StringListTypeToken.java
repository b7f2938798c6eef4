/*
 * Gson type token for ArrayList<String>. Subclassing keeps the generic argument in the class
 * signature, where TypeToken reads it to deserialize JSON arrays into string lists.
 */
package free.unblock.vpnpro;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

class StringListTypeToken extends TypeToken<ArrayList<String>> {
    final xSocksApplication application;

    StringListTypeToken(xSocksApplication application) {
        super();
        this.application=application;
    }
}
