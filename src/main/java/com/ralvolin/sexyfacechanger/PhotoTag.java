/*
 * Holds two package-visible string tags, JAPANESE and WESTERN.
 */
package com.ralvolin.sexyfacechanger;

public class PhotoTag
{
    static final String JAPANESE = "JAPANESE";
    static final String WESTERN = "WESTERN";
}
