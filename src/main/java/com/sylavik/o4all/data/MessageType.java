/*
 * Defines three fixed message kinds: Text, Image and Location.
 */
package com.sylavik.o4all.data;

public enum MessageType {
    Text,Image,Location
}
