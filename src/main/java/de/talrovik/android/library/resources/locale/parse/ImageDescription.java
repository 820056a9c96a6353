package de.talrovik.android.library.resources.locale.parse;

/**
 * An entry of the list that ImageResourceDescriptions holds; nothing reads its members.
 */
public class ImageDescription {
}
