/*
 * Instance methods wrap a subclass's own serialize and deserialize with its header. The static
 * methods turn any supported value into a headed string and back. createSerializedString chooses
 * the form by runtime type and createFromString dispatches on the header, so supporting a new type
 * means changing both methods together.
 */
package com.evvitro.games.lib.interop;

import android.util.Base64;

import java.nio.charset.StandardCharsets;

/**
 * A serialized value has the form "Header:body". NSArray and NSDictionary split their contents on
 * ',' and '#', so neither header nor body may contain those characters: strings are stored as
 * Base64, numbers and booleans as plain text.
 */
public abstract class PropertyListObject implements IPropertyListObject {
    private static final String SEPARATOR = ":";

    public abstract String getHeader();

    public abstract String serialize();

    public abstract void deserialize(String string);

    public String serializeWithHeader() {
        return addHeader(getHeader(), serialize());
    }

    public IPropertyListObject deserializeWithHeader(String string) {
        deserialize(removeHeader(string));
        return this;
    }

    public static String addHeader(String header, String body) {
        return header + SEPARATOR + body;
    }

    public static String removeHeader(String string) {
        // Cuts at the first ':' only, so a body may itself contain ':'. With no ':' at all,
        // indexOf gives -1, the substring starts at 0, and the whole string is kept.
        return string.substring(string.indexOf(SEPARATOR) + 1);
    }

    public static String createSerializedString(Object obj) {
        if (obj instanceof IPropertyListObject) {
            return ((IPropertyListObject) obj).serializeWithHeader();
        }
        if (obj instanceof String) {
            // The string's UTF-8 bytes are Base64-encoded; for example, "hi" becomes String:aGk=.
            return addHeader("String", Base64.encodeToString(((String) obj).getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
        }
        if (obj instanceof NSNumber) {
            NSNumber n = (NSNumber) obj;
            String value;
            // The number keeps its original kind. Float and double print as decimals and every
            // other kind prints through longValue, so an int 7 becomes NSNumber:intValue=7.
            switch (n.originalValueType) {
                case floatValue:
                    value = "" + n.floatValue();
                    break;
                case doubleValue:
                    value = "" + n.doubleValue();
                    break;
                default:
                    value = "" + n.longValue();
            }
            return addHeader("NSNumber", n.originalValueType.name() + "=" + value);
        }
        if (obj instanceof Boolean || obj instanceof Long) {
            // The header is the simple class name, which matches the Boolean and Long cases of
            // createFromString.
            return addHeader(obj.getClass().getSimpleName(), obj.toString());
        }
        throw new IllegalArgumentException("Not a property list value: " + obj);
    }

    /**
     * Returns null for a string without a header, such as the empty string.
     */
    public static Object createFromString(String string) {
        // The first ':' splits the header from the body; for example, "Long:42" gives header Long
        // and body 42.
        int index = string.indexOf(SEPARATOR);
        if (index < 0) {
            return null;
        }
        String header = string.substring(0, index);
        String body = string.substring(index + 1);
        switch (header) {
            case "NSArray":
                NSArray<Object> array = new NSArray<Object>();
                array.deserialize(body);
                return array;
            case "NSDictionary":
                NSDictionary<Object, Object> dictionary = new NSDictionary<Object, Object>();
                dictionary.deserialize(body);
                return dictionary;
            case "NSData":
                NSData data = new NSData();
                data.deserialize(body);
                return data;
            case "String":
                return new String(Base64.decode(body, Base64.NO_WRAP), StandardCharsets.UTF_8);
            case "NSNumber":
                // The kind name before '=' chooses the parse; unsignedIntValue is parsed as an
                // int, and any kind not listed falls back to double.
                String type = body.substring(0, body.indexOf('='));
                String value = body.substring(body.indexOf('=') + 1);
                switch (NSNumber.OriginalValueType.valueOf(type)) {
                    case byteValue:
                        return new NSNumber(Byte.parseByte(value));
                    case intValue:
                    case unsignedIntValue:
                        return new NSNumber(Integer.parseInt(value));
                    case longValue:
                        return new NSNumber(Long.parseLong(value));
                    case floatValue:
                        return new NSNumber(Float.parseFloat(value));
                    default:
                        return new NSNumber(Double.parseDouble(value));
                }
            case "Boolean":
                // Boolean.valueOf returns true for "true" in any letter case and false for
                // anything else.
                return Boolean.valueOf(body);
            case "Long":
                return Long.valueOf(body);
        }
        // Reached for any header that none of the cases above matches.
        throw new IllegalArgumentException("Unknown property list header: " + header);
    }
}
