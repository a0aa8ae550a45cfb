/*
 * A value that converts to and from a string, either as a bare body or with a type header that a
 * reader can dispatch on.
 */
package com.evvitro.games.lib.interop;

public interface IPropertyListObject {
    String getHeader();

    String serialize();

    void deserialize(String string);

    String serializeWithHeader();

    IPropertyListObject deserializeWithHeader(String string);
}
